/*
 * Turns image files and content Uris into bitmaps, either in full or downsampled to a target based
 * on the screen. The downsampled paths decode twice: a bounds-only pass fills the Options with the
 * image's size, Utils.calculateInSampleSize turns that size and the target into a sample size, and
 * a second pass decodes the pixels. loadBitmapTheme does its work in an AsyncTask and uses the
 * view's tag to drop results meant for an older path.
 */
package jp.co.norvivel.pet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes the app's stored photos and picked images into bitmaps.
 */
public class BitmapUtils {
	private static final BitmapUtils sInstance = new BitmapUtils();

	public static BitmapUtils getInstance() {
		return sInstance;
	}

	/**
	 * The bitmap of a stored file; null when there is no such file.
	 */
	public static Bitmap getBitmapFromPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Shows a theme's photo in the view, decoded off the UI thread. A thumbnail is decoded at
	 * about half the screen's width.
	 */
	public static void loadBitmapTheme(final Context context, final String path, final ImageView imageView,
			final boolean isThumbnail) {
		// The tag records which path this view now waits for. A later call on the same view
		// replaces it, so the earlier task's result fails the check in onPostExecute and is
		// dropped, and a reused view never shows a stale photo.
		imageView.setTag(path);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (path == null || !new File(path).exists()) {
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (isThumbnail) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					// On a screen 1080 pixels wide the thumbnail target is 540 by 540.
					int size = context.getResources().getDisplayMetrics().widthPixels / 2;
					options.inSampleSize = Utils.calculateInSampleSize(options, size, size);
					options.inJustDecodeBounds = false;
				}
				return BitmapFactory.decodeFile(path, options);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// bitmap is null whenever path is null, so the && stops before path.equals can run
				// on a null path.
				if (bitmap != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	/**
	 * A picked image decoded no larger than the screen needs; null when it can't be read.
	 */
	public static Bitmap decodeLargeImage(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;
			options.inSampleSize = Utils.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
