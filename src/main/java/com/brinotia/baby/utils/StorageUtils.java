/*
 * Stores and reads files in the app's private files folder through Context.openFileInput and
 * openFileOutput. Images are written as PNG bitmaps, raw bytes are written unchanged, and an HTTP
 * download is first read fully into memory and then handed to saveToStorage. A name written by
 * saveBitmap or saveToStorage is the plain file name that loadStorageImage and deleteBitmap later
 * take.
 */
package com.brinotia.baby.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App-private file storage (one class for the library and the app): images, downloaded files.
 */
public class StorageUtils {

	/** The stored image, or null when there is none. */
	public static Bitmap loadStorageImage(Context context, String name) {
		// A missing file and a read error both give null, so callers cannot tell them apart; a
		// file that exists but does not decode as an image also gives null, because decodeStream
		// returns null in that case.
		try {
			FileInputStream in = context.openFileInput(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveBitmap(Context context, String name, Bitmap bitmap) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		// PNG is lossless, so the encoder ignores the quality value 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public static void deleteBitmap(Context context, String name) throws IOException {
		context.deleteFile(name);
	}

	/** Downloads the url into the app-private file fileName. */
	public static void loadQuavotiaImage(Context context, String url, String fileName) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, for example 404, throws before a file is opened, so an
			// existing file of that name stays unchanged.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The file is opened only after the whole body has arrived; a write failure at that
			// point is printed by saveToStorage and is not thrown to the caller.
			saveToStorage(context, fileName, out.toByteArray());
		} finally {
			// Runs on success and on every failure, including the non-200 throw above.
			con.disconnect();
		}
	}

	public static void saveToStorage(Context context, String name, byte[] data) {
		// Write failures are printed and then dropped, so the caller gets no sign that the file is
		// missing or partly written.
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
