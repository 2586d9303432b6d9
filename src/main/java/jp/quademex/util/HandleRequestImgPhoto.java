/*
 * Binds one image request to one ImageView. The constructor tags the view with the request URL and
 * shows the default image. Results, errors and progress changes are posted through one static
 * Handler and applied only while the view's tag still equals that URL, so a view reused for
 * another URL is left alone. A result whose image is the empty string keeps the default.
 */
package jp.quademex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Hashtable;

import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;

public class HandleRequestImgPhoto implements ICallBackService {
	private ImageView mImgThump = null;
	private ProgressBar mProgressBar = null;
	private String mUrlImageThumpRequest;
	private int mIdDefautImage;
	/**
	 * new Handler() binds to the Looper of the thread that first initialises this class, and every
	 * posted runnable runs there, so the class must first be used on the UI thread.
	 */
	private static Handler mHandler = new Handler();
	
	public HandleRequestImgPhoto(ImageView img,
			ProgressBar progressBar, String urlImageThumpRequest,
			int idDefautImage) {
		img.setTag(urlImageThumpRequest);
		mImgThump = img;
		mImgThump.setImageResource(idDefautImage);
		mProgressBar = progressBar;
		mUrlImageThumpRequest = urlImageThumpRequest;
		mIdDefautImage = idDefautImage;
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFinishRequest(EStatusCode statusCode, final Object data)
			throws Exception {
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (mImgThump) {
					if (data != null) {
						Hashtable<String, Object> hashtable = (Hashtable<String, Object>) data;
						String urlimg = (String) hashtable.get("url_image");
						/*
						 * if view hasn't been recycled
						 */
						if (getmUrlImageThumpRequest().equals(urlimg)){
								if( mImgThump.getTag() != null && mImgThump.getTag().equals(getmUrlImageThumpRequest()))
						{
							Object image = hashtable.get("image");

							/*
							 * Set image to icon
							 */
							if (image != null && !image.equals("")) {
								Bitmap bitmap = (Bitmap) image;
								mImgThump.setImageBitmap(bitmap);
							}
						}
						}
						
					} else if (getmUrlImageThumpRequest().equals(mImgThump.getTag()))
						mImgThump.setImageResource(mIdDefautImage);

				}
			}
		});
	}

	@Override
	public void onErroRequest(Exception e) {
		Log.e("Request photo erro", e.toString());
		mHandler.post(new Runnable() {
			public void run() {
				// A view reused for another URL keeps the image it shows now.
				if (getmUrlImageThumpRequest().equals(mImgThump.getTag()))
					mImgThump.setImageResource(mIdDefautImage);
			}
		});
	}

	@Override
	public void onCompleteRequest() {
		hideProcessWating();
	}

	@Override
	public void showProcessWating() {
		mHandler.post(new Runnable() {
			public void run() {
				// The progress bar is shown only while the view still belongs to this request;
				// hideProcessWating hides it unconditionally.
				if (mImgThump.getTag().equals(mUrlImageThumpRequest)
						&& mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void hideProcessWating() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	public String getmUrlImageThumpRequest() {
		return mUrlImageThumpRequest;
	}	

	public ImageView getmImgThump() {
		return mImgThump;
	}

}
