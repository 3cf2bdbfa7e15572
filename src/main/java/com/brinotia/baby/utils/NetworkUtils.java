package com.brinotia.baby.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state and the device's address (one class for the library and the app).
 */
public class NetworkUtils {

	/**
	 * A missing ConnectivityManager and a missing active network both count as not connected, so
	 * this never throws on them.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The first non-loopback IPv4 address of the device, else the loopback address. */
	public static String getIPAddress(Context context) {
		try {
			// Interfaces and their addresses are checked in enumeration order, so the first match
			// wins on a device with several networks. IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// This is also the answer when listing the interfaces throws SocketException, so callers
		// never get null.
		return "127.0.0.1";
	}
}
