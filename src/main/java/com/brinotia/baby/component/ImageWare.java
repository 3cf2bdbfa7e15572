/*
 * Loads a bitmap into an ImageView from one of three sources chosen by constructor: an asset file,
 * a raw resource, or a network URL backed by a local file cache. The network path first asks
 * StorageUtils for a stored copy, and otherwise starts an ImageTask that downloads on a background
 * thread, saves the result under the same name and posts it to the view. Each load does nothing
 * when the view is null.
 */
package com.brinotia.baby.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brinotia.baby.utils.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageWare {
	private ImageView iv;
	private Context context;
	
	public ImageWare(ImageView iv, Context context, String imgName) {
		this.iv = iv;
		this.context = context;
		
		setImageFromAsset(imgName);
	}
	
	public ImageWare(ImageView iv, Context context, int resId) {
		this.iv = iv;
		this.context = context;
		
		setImageFromResource(resId);
	}
	
	public ImageWare(ImageView iv, Context context, String imgPath, String imgName) {
		this.context = context;
		this.iv = iv;
		
		loadNetworkImage(imgPath, imgName);
	}
	
	private void loadNetworkImage(final String urlPath, final String imgName) {
		if (iv != null) {
			// The tag is set to the file name; onPostExecute checks it, so a recycled view does not
			// receive an image from an older download.
			iv.setTag(imgName);
			Bitmap bitmap = StorageUtils.loadStorageImage(context, imgName);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				// A new task starts on each cache miss, so two rows asking for the same missing
				// name each download it.
				ImageTask task = new ImageTask(context);
				task.execute(urlPath, imgName);
			}
		}
	}
	
	/**
	 * set bitmap objects by resource id
	 * @param resId raw resource id
	 */
	public void setImageFromResource(int resId) {
		if (iv != null) {
			Bitmap bmp = null;
			try {
				InputStream is = context.getResources().openRawResource(resId);
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
			}
			// When decoding fails or the stream throws, bmp stays null and the view is cleared.
			iv.setImageBitmap(bmp);
		}
	}
	
	/**
	 * set bitmap objects by asset objects
	 * @param imgName asset file name, ".jpg" is appended when it has no extension
	 */
	public void setImageFromAsset(String imgName) {
		if (iv != null && imgName != null) {
			Bitmap image=null;
			String file = imgName;
			try {
				// A name without a dot, e.g. "cat", is opened as "cat.jpg", while "cat.png" is
				// used as given.
				if (!imgName.contains(".")) {
					file += ".jpg";
				}
				InputStream is = context.getResources().getAssets().open(file);
	            image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv.setImageBitmap(image);
		}
	}
	
	class ImageTask extends AsyncTask<String, Void , Bitmap> {
		private Context context;
		private String fileName;
		
		public ImageTask(Context context) { 
			this.context = context;
		}
		 
		@Override
		protected Bitmap doInBackground(String... params) {
			String imageUrl = params[0];
			// Kept on the task so onPostExecute can compare it with the view's current tag.
			fileName = params[1];
			return downloadImage(imageUrl, fileName);
		}
	 
		@Override
		protected void onPostExecute(Bitmap result) {
			// Only a non-null bitmap whose name still matches the tag is shown, so a failed
			// download leaves the current image in place.
			if (iv != null && result != null && fileName.equals(iv.getTag())) {
				iv.setImageBitmap(result);
			}
		}
		
		private Bitmap downloadImage(String imgUrl, String fileName) {
			HttpURLConnection con = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(imgUrl);
				con = (HttpURLConnection) url.openConnection();
				// Timeouts are in milliseconds: 5 seconds to connect and 10 seconds to read.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
				// save it to files
				StorageUtils.saveBitmap(context, fileName, bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return bitmap;
		}
	}
}
