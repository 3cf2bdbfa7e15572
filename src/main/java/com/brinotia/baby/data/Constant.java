package com.brinotia.baby.data;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import com.brinotia.baby.R;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * App constants and global state, shared by the old screens and the library (one class for both
 * names). The typeface is loaded by {@link #init(Context)} when the application starts.
 */
public class Constant {

	/**
	 * One shared instance for the whole app.
	 */
	public static final Gson gson = new Gson();

	/** Timestamps stored in the databases; millisecond precision keeps "newest first" ordered. */
	public static final DateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	/**
	 * Shows the day only.
	 */
	public static final DateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public static final DateFormat DB_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);

	/**
	 * These flags live only in memory and return to their defaults when the process starts again.
	 */
	public static boolean voiceEnable = true;

	public static MediaPlayer player;

	/** Asset keys under voice/ */
	public static final String[] SOUND_ERROR = { "sound_error_1", "sound_error_2" };

	public static final String[] SOUND_WIN = { "sound_win_1", "sound_win_2" };

	public static boolean vip = false;

	public static boolean paymentLimited = false;

	public static final String FONT_PATH = "fonts/kaiti.ttf";

	/** The KaiTi typeface, under the library's and the old screens' names. */
	public static Typeface TF_KAITI;
	public static Typeface FONT_KAITI;

	private static final int[] RIGHT = { R.raw.right_1, R.raw.right_2 };
	private static final int[] ERROR = { R.raw.error_1, R.raw.error_2 };
	private static final int[] WIN = { R.raw.win_1, R.raw.win_2 };
	private static final Random random = new Random();

	public enum FeedBackStatus {
		NEW, PROCESSED
	}

	public static void init(Context context) {
		// Throws if the font asset is missing. Must run before either typeface field is read.
		TF_KAITI = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
		// Both names refer to the same Typeface object.
		FONT_KAITI = TF_KAITI;
	}

	public static int getRandomRight() {
		// Picks uniformly among the entries; adding a resource to an array widens the choice with
		// no other change.
		return RIGHT[random.nextInt(RIGHT.length)];
	}

	public static int getRandomError() {
		return ERROR[random.nextInt(ERROR.length)];
	}

	public static int getRandomWin() {
		return WIN[random.nextInt(WIN.length)];
	}
}
