/*
 * Loads image files into ImageViews and keeps decoded bitmaps in a static LruCache keyed by file
 * path. loadToView builds the cache on its first non-empty path and sets a cached bitmap at once.
 * Otherwise it starts a BitmapWorkerTask, which decodes through BitmapUtils off the UI thread,
 * caches the result and posts it to the view if the view is still alive. The context given to
 * getInstance is stored statically and cast to MainActivity to read the display size, so
 * getInstance must receive that activity before loadToView runs.
 */
package jp.co.norvivel.pet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.co.norvivel.pet.ui.activity.MainActivity;

public class ImageUtils {

	
	
	private static ImageUtils sInstance;
	private static Context mContext;
	private static LruCache<String, Bitmap> mMemoryCache = null;
	private static int cacheSize;

	public static ImageUtils getInstance(Context context)
	{
		if (sInstance != null) return sInstance;

		return new ImageUtils(context);
	}

	ImageUtils(Context context) {
		mContext = context;
	}
	
	public static Bitmap load(String path)
	{
		return BitmapUtils.getInstance().getBitmapFromPath(path);
	}
	
	public static void deleteCache(String path){
		if(mMemoryCache != null){
			mMemoryCache.remove(path);
		}
	}
	
	@SuppressLint("NewApi")
	public static void loadToView(String path, ImageView view, int width, int height)
	{
		// Cache budget in bytes, the unit sizeOf uses: display height squared times two. A
		// 1920-pixel-high display allows 1920 × 1920 × 2 = 7,372,800 bytes. The value only takes
		// effect when the cache is first built below.
		cacheSize = getDeviceHeight() * getDeviceHeight() * 2;
		String[] prams = new String[3];
		prams[0] = path;
		prams[1] = String.valueOf(width);
		prams[2] = String.valueOf(height);
		if(path!=null && path.length()!=0){
		if (mMemoryCache == null) {
               mMemoryCache =
               new LruCache<String, Bitmap>(cacheSize) {
                   @Override
                   protected int sizeOf(String key, Bitmap bitmap) {
                       return bitmap.getRowBytes() * bitmap.getHeight();
                      }
                   };
      }
		
		// The key is the path alone, so different width and height arguments for the same path
		// share one cache entry.
		Bitmap bm = getBitmapFromMemCache(path);
		if(bm == null){
			BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(view);
			bitmapWorkerTask.execute(prams);
		}else{
			view.setImageBitmap(bm);
		}
		}
	}
	
	@SuppressLint("NewApi")
	public static Bitmap getBitmapFromMemCache(String path) {
	       // mMemoryCache exists only after loadToView has seen a non-empty path, so this must not
	       // be called before that.
	       return mMemoryCache.get(path);
	}
	
	public static int getDeviceWidth() {
		return ((MainActivity)mContext).getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getDeviceHeight() {
		return ((MainActivity)mContext).getWindowManager().getDefaultDisplay().getHeight();
	}
	
	static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		
		private final WeakReference<ImageView> imageViewReference;
		
		
		public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

		@Override
		protected Bitmap doInBackground(String... prams) {
			String path = prams[0];
			int width = Integer.parseInt(prams[1]);
			int height = Integer.parseInt(prams[2]);
			Bitmap bm = ImageUtils.load(path);
			// LruCache refuses null values, so an image that fails to decode is not cached.
			if (bm != null) {
				mMemoryCache.put(path, bm);
			}
			return bm;
		}
		
		@Override
	    protected void onPostExecute(Bitmap b) {
	        // Once complete, see if ImageView is still around and set bitmap.
	        if (imageViewReference != null && b != null) {
	            final ImageView imageView = imageViewReference.get();
	            if (imageView != null) {
	                imageView.setImageBitmap(b);
	            }
	        }
	    }
	}
}
