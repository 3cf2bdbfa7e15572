/*
 * Sets a view's background from a file in the app's private storage, decoding it as a Drawable in
 * the constructor; a missing file is logged and leaves the background as it was.
 */
package com.brinotia.baby.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundWare {
	private Context context;
	private View view;
	private String fileName;
	
	public BackgroundWare(View view, Context context, String fileName) {
		this.context = context;
		this.view = view;
		this.fileName = fileName;
		InputStream is;
		try {
			is = context.openFileInput(fileName);
			view.setBackground(Drawable.createFromStream(is, fileName));
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
