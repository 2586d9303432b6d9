/*
 * Pager adapter that builds a new full-size ImageView for each page on demand, adds it to the
 * container and returns it as the page key; destroyItem removes that same view.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the first-run tutorial: one full-page image per drawable id, in list order.
 */
public class TutorialPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Integer> mListImage;

	public TutorialPagerAdapter(Context context, List<Integer> listImage) {
		mContext = context;
		mListImage = listImage;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Each list entry is used as a drawable resource id. The list is kept by reference, and
		// getCount reads its size.
		imageView.setImageResource(mListImage.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListImage.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so identity comparison matches a page to its view.
		return view == object;
	}
}
