/*
 * Pager adapter that inflates one page per file path ahead of time and keeps the pages in mViews,
 * index-aligned with mListUrl. A page's image is loaded from its path only when the pager
 * instantiates it, scaled to a third of the device width and height. setData replaces both the
 * paths and the pages. getItemPosition then reports POSITION_NONE for old pages so the pager drops
 * and rebuilds them.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.util.ImageUtils;

public class InternalStoragePhotoStreamAdapter extends PagerAdapter {
	private ArrayList<View> mViews = new ArrayList<View>();
	private LayoutInflater mInflater;
	private ArrayList<String> mListUrl = new ArrayList<String>();
	private int mResource;
	private Context mContext;

	public InternalStoragePhotoStreamAdapter(Context context, int resource,
			ArrayList<String> listUrl) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListUrl = listUrl;
		mResource = resource;

		for (int i = 0; i < mListUrl.size(); i++) {
			// The resource's root must be an ImageView, or this cast throws.
			ImageView view = (ImageView) mInflater.inflate(mResource, null);
			addView(view);
		}
	}
	
	public void setData(ArrayList<String> listUrl) {

		this.mListUrl = listUrl;
		mViews.clear();

		// Count comes from mViews, so one page is built per path to keep both lists the same
		// length.
		for (int i = 0; i < listUrl.size(); i++) {
			ImageView view = (ImageView) mInflater.inflate(mResource, null);
			addView(view);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mViews.indexOf(object);
		// Pages removed by setData are not found, and POSITION_NONE makes the pager destroy them.
		return (index == -1) ? POSITION_NONE : index;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		final String filePath = mListUrl.get(position);
		// The page at the same index as its path; it must not already have a parent, or addView
		// throws.
		View v = mViews.get(position);

		container.addView(v);

		ImageView imgView = (ImageView) v
				.findViewById(R.id.image_slider_item);
		// Called first, before the static loadToView and device-size calls that follow.
		ImageUtils.getInstance(this.mContext);
		ImageUtils.loadToView(filePath, imgView, ImageUtils
				.getDeviceWidth() / 3, ImageUtils.getDeviceHeight() / 3);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page itself: after setData, mViews no longer holds it at its old position.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int addView(View v) {
		return addView(v, mViews.size());
	}

	/**
	 * Inserting at a position shifts later pages up by one, so their index no longer lines up with
	 * mListUrl.
	 */
	public int addView(View v, int position) {
		mViews.add(position, v);
		return position;
	}

	public View getView(int position) {
		return mViews.get(position);
	}

}
