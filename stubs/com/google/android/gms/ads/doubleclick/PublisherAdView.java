// Stand-in for Google Play services ads' banner view (DoubleClick): a plain placeholder, no ad is fetched.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PublisherAdView extends TextView {
	private PublisherAdRequest mLastRequest;

	public PublisherAdView(Context context) {
		this(context, null);
	}

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	/** Keeps the request; the placeholder stays as it is. */
	public void loadAd(PublisherAdRequest request) {
		mLastRequest = request;
	}

	/**
	 * Only this stub has this getter; the real view exposes no request.
	 */
	public PublisherAdRequest getLastRequest() {
		return mLastRequest;
	}
}
