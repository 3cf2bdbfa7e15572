/*
 * Plays audio from raw resources, assets or app-private files through one shared static
 * MediaPlayer. It also parses timed content strings into Lines and wraps PCM recordings as WAV
 * files. Each play method calls stop() before creating a player, so a new sound ends and releases
 * the previous one; playResource does this only when resId is positive.
 */
package com.brinotia.baby.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brinotia.baby.model.Line;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUtils {
	/**
	 * Holds the current player, or null after stop(); shared by all play methods and public to
	 * callers.
	 */
	public static MediaPlayer player;

	public static List<Line> parseContent(String content, String spell) {
		List<Line> result = new ArrayList<Line>();
		// Content segments split on '#' are paired by index with the spell segments, so spell
		// needs at least as many segments as content.
		String[] lrcs = content.split("#");
		String[] spells = spell.split("#");
		for (int i = 0; i < lrcs.length; i++) {
			String s = lrcs[i];
			if (s.contains("%")) {
				String[] parts = s.split("%");
				// A segment 'mm:ss%text' gives one Line; '00:05-00:20%hi' gives two Lines at 5000
				// and 20000 ms with the same text and spell.
				if (parts[0] != null && parts[0].contains("-")) {
						String[] starts=parts[0].split("-");
						for(String start:starts){
							Line line = new Line();
							line.setSpell(spells[i]);
							line.setStart(DateUtils.convertTimeToMilliseconds(start));
							line.setContent(parts[1]);
							result.add(line);
						}
				} else {
					Line line = new Line();
					line.setSpell(spells[i]);
					line.setStart(DateUtils.convertTimeToMilliseconds(parts[0]));
					line.setContent(parts[1]);
					result.add(line);

				}
			} else {
				// A segment without '%' gets no start time set.
				Line line = new Line();
				line.setSpell(spells[i]);
				line.setContent(s);
				result.add(line);
			}

		}
		Collections.sort(result);
		return result;
	}

	public static void playResource(Context context, int resId) {
		playResource(context, resId, null);
	}

	public static void playResource(Context context, int resId,
			MediaPlayer.OnCompletionListener listener) {
		if (resId > 0) {
			stop();
			player = MediaPlayer.create(context, resId);
			if (listener != null) {
				player.setOnCompletionListener(listener);
			}
			player.start();
		}
	}

	public static void playAsset(Context context, String filename) {
		playAsset(context, filename, null);
	}

	public static void playAsset(Context context, String filename,
			MediaPlayer.OnCompletionListener listener) {
		stop();
		// A name without a dot gets '.mp3' appended, so 'bell' plays 'bell.mp3'.
		if (!filename.contains(".")) {
			filename += ".mp3";
		}
		AssetFileDescriptor afd;
		try {
			afd = context.getResources().getAssets().openFd(filename);
			if (afd != null) {
				player = new MediaPlayer();
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// The descriptor is closed once the player has its data source set.
				afd.close();
				if (listener != null) {
					player.setOnCompletionListener(listener);
				}
				player.prepare();
				player.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void playStorage(Context context,String filename){
		playStorage(context,filename,null);
	}
	
	public static void playStorage(Context context,String filename,MediaPlayer.OnCompletionListener listener) {
		stop();
		player=new MediaPlayer();
		try {
			FileInputStream fis=context.openFileInput(filename);
			try {
				player.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			if(listener!=null){
				player.setOnCompletionListener(listener);
			}
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Wraps raw PCM samples (pcmPath) as a WAV file (wavPath): a 44-byte RIFF header followed by the
	 * samples unchanged.
	 */
	public static void convertPcm2Wav(String pcmPath, String wavPath, int sampleRate, int channels,
			int bitsPerSample) throws IOException {
		FileInputStream in = new FileInputStream(pcmPath);
		FileOutputStream out = new FileOutputStream(wavPath);
		try {
			long dataLen = in.getChannel().size();
			// For 16000 Hz, 1 channel and 16 bits, the byte rate is 32000 and the block align is
			// 2.
			int byteRate = sampleRate * channels * bitsPerSample / 8;
			byte[] h = new byte[44];
			writeText(h, 0, "RIFF");
			// The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
			// plus the data.
			writeInt(h, 4, (int) (dataLen + 36));
			writeText(h, 8, "WAVEfmt ");
			writeInt(h, 16, 16); // fmt chunk size
			writeShort(h, 20, 1); // PCM
			writeShort(h, 22, channels);
			writeInt(h, 24, sampleRate);
			writeInt(h, 28, byteRate);
			writeShort(h, 32, channels * bitsPerSample / 8); // block align
			writeShort(h, 34, bitsPerSample);
			writeText(h, 36, "data");
			writeInt(h, 40, (int) dataLen);
			out.write(h);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static void writeText(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	/**
	 * Little-endian: the low 16 bits go first, so 16000 becomes the bytes 0x80, 0x3E, 0, 0.
	 */
	private static void writeInt(byte[] b, int off, int v) {
		writeShort(b, off, v);
		writeShort(b, off + 2, v >>> 16);
	}

	private static void writeShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
	}

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			// Nulling the field makes a second stop() do nothing.
			player = null;
		}
	}
}
