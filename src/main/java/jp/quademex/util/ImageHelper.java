/*
 * Keeps downloaded bitmaps in a process-wide LruCache and also writes each one as a PNG in the
 * app's cache directory, keyed by url plus size and shape flags. A lookup tries memory first. On a
 * miss it decodes the file and puts the bitmap back in memory, so files last across process
 * restarts while memory holds the recent images.
 */
package jp.quademex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache of the downloaded images: a memory cache, and a PNG file in the cache directory for each
 * url, size and shape, so that an image is downloaded once.
 */
public class ImageHelper {
	/**
	 * The budget is one eighth of the heap limit in bytes, and sizeOf counts each entry by its
	 * byte count, so both sides use the same unit. With a 256 MB limit, about 32 MB of pixels are
	 * held before the least recently used entries are evicted.
	 */
	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * For url "a", big and round, the key is "a_big_round"; small and not round gives "a_small".
	 */
	private static String getKey(String url, boolean isNeedBig, boolean isRound) {
		return url + (isNeedBig ? "_big" : "_small") + (isRound ? "_round" : "");
	}

	private static File getFile(Context context, String key) {
		// The file name uses only the key's hash in hex, so it stays short and free of the url's
		// slashes.
		return new File(context.getCacheDir(), "img_" + Integer.toHexString(key.hashCode()) + ".png");
	}

	/**
	 * The image from memory, else from its file; null when neither holds it. The context may be
	 * null, and then only memory is looked at.
	 */
	public static Bitmap getBitmapFromMemCache(String url, Context context, boolean isNeedBig, boolean isRound) {
		String key = getKey(url, isNeedBig, isRound);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap == null && context != null) {
			File file = getFile(context, key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null)
					mMemoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public static void addBitmapToMemoryCache(String url, Bitmap bitmap, Context context, boolean isNeedBig,
			boolean isRound) {
		String key = getKey(url, isNeedBig, isRound);
		// Memory is filled before the file is written, so the bitmap is usable even when saving
		// fails; an IOException is only logged.
		mMemoryCache.put(key, bitmap);
		if (context == null)
			return;
		try {
			FileOutputStream out = new FileOutputStream(getFile(context, key));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			LogDebug.e("ImageHelper", e.toString());
		}
	}

	/**
	 * True when the image of this url, size and shape is held in memory or in its file.
	 */
	public static boolean checkFileIsDownload(String url, Context context, boolean isNeedBig, boolean isRound) {
		String key = getKey(url, isNeedBig, isRound);
		return mMemoryCache.get(key) != null || getFile(context, key).exists();
	}

	/**
	 * The bitmap as PNG: compressed to PNG and decoded again.
	 */
	public static Bitmap convertToPngBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
