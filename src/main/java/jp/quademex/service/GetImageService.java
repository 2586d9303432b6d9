/*
 * Loads images into ImageViews off the UI thread, one at a time. GetImage picks a service for the
 * URL: a cache-backed one when ImageHelper reports the file downloaded, otherwise a plain or round
 * one. It sets the size flags and calls getImage, which queues a RequestService on a static stack
 * shared by every instance. onStartFetchImage starts the newest queued request only while none is
 * running, and onCompleteRequest clears that flag and starts the next, so the stack drains last-in
 * first-out. On the worker thread, onRequestHttp checks the memory cache or else downloads,
 * samples, scales and caches the bitmap, and onFinishRequest hands a url/image Hashtable to the
 * callback.
 */
package jp.quademex.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Stack;

import jp.co.norvivel.pet.R;
import jp.quademex.util.HandleRequestImgPhoto;
import jp.quademex.util.ImageHelper;

public class GetImageService extends BaseHttpService {

	/*
	 * getmRequestServices() la stack , cac GetImage se dc dua roxi
	 */
	static public boolean DEBUG = false;
	private static Stack<RequestService> mRequestServices = new Stack<RequestService>();
	/**
	 * True while a RequestService is running; onCompleteRequest clears it. It is set and read
	 * under the class lock.
	 */
	private static volatile Boolean isOnRequestImage = false;
	
	

	/**
	 * Held weakly so a queued service does not keep the Context alive; it is read with get() on
	 * the worker thread.
	 */
	private WeakReference<Context> mContext;

	protected String mUrlImage;
	protected boolean isNeedBigImage = false;
	protected boolean isRoundImage = false;

	public GetImageService(String urlImage) {
		mUrlImage = urlImage;

	}

	/**
	 * Starts the most recently queued request, but only when none is running. The flag is set
	 * before start, under the class lock, so a concurrent caller returns at once. Called after
	 * every enqueue and every completion.
	 */
	private static void onStartFetchImage() {
		synchronized (GetImageService.class) {
			if (getIsOnRequestImage())
				return;
			if (!getmRequestServices().isEmpty()) {
				setIsOnRequestImage(true);
				RequestService requestService = getmRequestServices().pop();
				if (requestService.getState() == Thread.State.NEW) {
					requestService.start();
				}
			}

		}
	}

	/**
	 * Records the context and callback, then queues this service unless a request for the same URL
	 * and the same ImageView is already queued.
	 */
	protected void getImage(Context context, ICallBackService callBackService) {

		mContext = new WeakReference<Context>(context);
		mCallBackService = callBackService;

		for (int i = 0; i < getmRequestServices().size(); i++) {
			RequestService requestService = getmRequestServices().get(i);
			if (!requestService.getmHttpService().getUrlReuquest()
					.equals(mUrlImage))
				continue;
			if (requestService.getmHttpService().getICallBackService() instanceof HandleRequestImgPhoto) {
				HandleRequestImgPhoto handleRequestImgPhotoStack = (HandleRequestImgPhoto) requestService
						.getmHttpService().getICallBackService();
				HandleRequestImgPhoto handleRequestImgPhotoNew = (HandleRequestImgPhoto) callBackService;
				// Same URL and same view: the queued request is moved to the top of the stack so
				// it runs next, and this new service is not queued.
				if (handleRequestImgPhotoStack.getmImgThump().equals(
						handleRequestImgPhotoNew.getmImgThump())) {
					/*
					 * remove & readd service if existed
					 */
					getmRequestServices().remove(requestService);
					getmRequestServices().add(requestService);
					return;

				}
			}
		}

		// This instance is both the work and the request callback, so RequestService.run calls
		// back into onFinishRequest and onCompleteRequest here.
		RequestService requestService = new RequestService(this, this);
		getmRequestServices().add(requestService);

		onStartFetchImage();

	}

	/**
	 * Runs on the worker thread. A decode failure, including a null decode, is logged and yields
	 * null, which onFinishRequest still reports as StatusOk with an empty image.
	 */
	@Override
	public Object onRequestHttp() throws Exception {
		mCallBackService.showProcessWating();
		Bitmap img = null;
		img = ImageHelper.getBitmapFromMemCache(mUrlImage, mContext.get(),
				isNeedBigImage, isRoundImage);
		if (img == null) {
			try {
				img = decodeImage();
				// A null decode is turned into FileNotFoundException so it skips caching and is
				// logged like the other failures.
				if (img == null)
					throw new FileNotFoundException();
				
				
				ImageHelper.addBitmapToMemoryCache(mUrlImage, img,
						mContext.get(), isNeedBigImage, isRoundImage);
			} catch (OutOfMemoryError e) {
				Log.e("get bitmap image fail", e.toString());
			} catch (FileNotFoundException e) {
				Log.e("get bitmap image fail", e.toString());
			} catch (NullPointerException e) {
				Log.e("get bitmap image fail", e.toString());
			} catch (IOException e) {
				Log.e("get bitmap image fail", e.toString());
			}
		}
		return img;
	}

	@Override
	public void onFinishRequest(Object data) {
		try {
			Dictionary<String, Object> dictionary = new Hashtable<String, Object>();
			dictionary.put("url_image", mUrlImage);
			// Hashtable rejects null values, so a missing bitmap is stored as the empty string;
			// HandleRequestImgPhoto treats that as no image.
			dictionary.put("image", data == null ? "" : data);

			if (DEBUG)
				Log.i("on request image", dictionary.toString());
			mCallBackService.onFinishRequest(EStatusCode.StatusOk, dictionary);
		} catch (NullPointerException e) {
			// Exceptions thrown by the callback's own onFinishRequest are routed to its
			// onErroRequest.
			mCallBackService.onErroRequest(e);
		} catch (Exception e) {
			mCallBackService.onErroRequest(e);
		}
	}

	/**
	 * Called by RequestService after the result or the error. Clearing the flag and then starting
	 * the next request keeps downloads strictly one after another.
	 */
	@Override
	public void onCompleteRequest() {
		super.onCompleteRequest();
		setIsOnRequestImage(false);
		onStartFetchImage();
	}

	/**
	 * Uses the transparent background as the default image, with neither big nor round.
	 */
	public static void GetImage(Context context, ImageView imgThump,
			ProgressBar progressBar, String url) {
		GetImage(context, imgThump, progressBar, url,
				R.drawable.transparent_bg, false);
	}

	public static void GetImage(Context context, ImageView imgThump,
			ProgressBar progressBar, String url, int idDefautImage,
			boolean isNeedBig, boolean isRoundImage) {

		url = GetImageService.getLinkImage(url, isNeedBig, context);
		if (DEBUG)
			Log.i("image url  ", url.toString());

		/*
		 * url is null or empty => set default image
		 */

		if (url == null || url.length() == 0) {
			imgThump.setImageResource(idDefautImage);
			return;
		}
		// replace " " with "%20"
		url = url.replaceAll(" ", "%20");

		if (DEBUG) {
			Log.i("Get image isbig ", Boolean.toString(isNeedBig));
			Log.i("Get image isRound ", Boolean.toString(isRoundImage));
		}

		Object object = GetImageService.getInstantWorking(url, context,
				isNeedBig, isRoundImage);
		Log.i("GetImageService.getInstantWorking ", object.getClass()
				.toString());

		if (object instanceof GetImageService) {
			GetImageService getImageService = (GetImageService) object;
			// The flags are set before getImage because the request thread can start inside that
			// call.
			getImageService.isNeedBigImage = isNeedBig;
			getImageService.isRoundImage = isRoundImage;
			// The callback tags the view with this URL, so a view re-tagged for another URL
			// ignores this result.
			HandleRequestImgPhoto handleRequestImgPhoto = new HandleRequestImgPhoto(
					imgThump, null, url, idDefautImage);
			getImageService.getImage(context, handleRequestImgPhoto);
		}

	}

	public static void GetImage(Context context, ImageView imgThump,
			ProgressBar progressBar, String url, int idDefautImage,
			boolean isNeedBig) {

		GetImage(context, imgThump, progressBar, url, idDefautImage, isNeedBig,
				false);
	}

	public static Object getInstantWorking(String url, Context context,
			boolean isNeedBigImage, boolean isRoundImage) {
		// Files already downloaded get GetImageCacheService; otherwise round images get
		// GetImageRoundService and all others a plain GetImageService.
		if (!ImageHelper.checkFileIsDownload(url, context, isNeedBigImage,
				isRoundImage)) {
			if (DEBUG)
				Log.i("Get image new ", url);

			if (!isRoundImage)
				return new GetImageService(url);
			return new GetImageRoundService(url);
		} else {
			Log.i("Get image cache ", url);
			return new GetImageCacheService(url);
		}
	}

	/**
	 * Opens the URL twice: once in getSampleScale to read only the width, then again to decode
	 * with that scale rounded up as inSampleSize.
	 */
	protected Bitmap decodeImage() throws IOException {
		URL aURL = new URL(mUrlImage);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = (int) Math.ceil(getSampleScale());
		Log.i("getSampleScale", Float.toString(opt.inSampleSize));
		InputStream stream = aURL.openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
				opt);
		stream.close();
		
		if (bitmap != null) {
			
			if (!isNeedBigImage) {
				float width = bitmap.getWidth();
				float height = bitmap.getHeight();
				float newWidth = getMaxWidthForSmallImage();
				// Keeps the aspect ratio at the target width, enlarging as well as shrinking. At
				// density 2 the target is 300, so a 250 by 200 decode becomes 300 by 240.
				float newHeight = (newWidth / width) * height;

				bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth,
						(int) newHeight, false);
			}
			
			if (!mUrlImage.contains(".png"))
				bitmap = ImageHelper.convertToPngBitmap(bitmap);
			
		}
		return bitmap;
	}


	/**
	 * 150 density-independent pixels converted to physical pixels, for example 450 at density 3.
	 */
	private int getMaxWidthForSmallImage() {
		float scale = mContext.get().getResources().getDisplayMetrics().density;
		return (int) (150 * scale);
	}

	/**
	 * Uses width / sizeSmall only when the width is at least sizeSmall, else 1. Example: sizeSmall
	 * 270 and width 1000 give about 3.7, which decodeImage rounds up to a sample size of 4.
	 */
	private float getSampleScale() throws IOException {
		float sampleScale = 1;

		BitmapFactory.Options checkBitmapOptions = new BitmapFactory.Options();
		checkBitmapOptions.inJustDecodeBounds = true;
		URL aURL = new URL(mUrlImage);
		InputStream stream = aURL.openStream();
		BitmapFactory.decodeStream(stream, null, checkBitmapOptions);
		stream.close();
		float width = checkBitmapOptions.outWidth;

		// widthPixels is an int, so the division truncates: a 1081-pixel-wide screen gives 270 for
		// small images and 1081 for big ones.
		float sizeSmall = mContext.get().getResources().getDisplayMetrics().widthPixels
				/ (isNeedBigImage ? 1 : 4);
		if (!(sizeSmall > width)) {
			sampleScale = width / sizeSmall;
			if (sampleScale < 1)
				sampleScale = 1;
		}

		return sampleScale;
	}

	/**
	 * Returns the path unchanged; GetImage passes every URL through this before its empty check.
	 */
	protected static String getLinkImage(String shortPath, boolean isbig,
			Context context) {
		return shortPath;
	}

	public static Boolean getIsOnRequestImage() {
		return isOnRequestImage;
	}

	/**
	 * Synchronized on the class, the same lock onStartFetchImage holds, so the flag cannot change
	 * in the middle of its check-and-start.
	 */
	public static synchronized void setIsOnRequestImage(Boolean isOnRequestImag) {
		GetImageService.isOnRequestImage = isOnRequestImag;
	}

	public static Stack<RequestService> getmRequestServices() {
		return mRequestServices;
	}

	/**
	 * Replaces the queue for all instances; requests left in the old stack are no longer started.
	 */
	public static void setmRequestServices(
			Stack<RequestService> mRequestServices) {
		GetImageService.mRequestServices = mRequestServices;
	}

	@Override
	protected String getRequestUrl() {
		return mUrlImage;
	}

	@Override
	public String getUrlReuquest() {
		return mUrlImage;
	}

}
