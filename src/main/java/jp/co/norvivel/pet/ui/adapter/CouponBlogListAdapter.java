/*
 * Binds a mixed list to the concise shop-info row: positions below mCouponNumber are drawn as
 * coupons, the position equal to it shows only the blog title view, and positions above it are
 * drawn as blogs. getView reuses rows through a ViewHolder kept in the view's tag. Because of that
 * reuse, each branch sets the visibility of every view it touches both ways. Coupon expiry strings
 * are read as seconds, turned into milliseconds and formatted by getDate.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.BlogInfo;
import jp.co.norvivel.pet.service.entity.CouponInfo;
import jp.quademex.service.GetImageService;

public class CouponBlogListAdapter extends BaseAdapter {

	public static final String TAG = CouponBlogListAdapter.class.getName();

	protected LayoutInflater mInflater;

	protected Context mContext;

	/**
	 * Starts as an empty list so getCount works when the constructor is given null. Otherwise the
	 * constructor stores the caller's list itself, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	protected ArrayList<Object> mDataSource = new ArrayList<Object>();

	/**
	 * Splits positions by index. With 2 coupons, positions 0 and 1 are coupons, position 2 is the
	 * title row, and position 3 onward are blogs. getCount counts every entry, so the list needs
	 * an element at this index for the title row to appear.
	 */
	protected int mCouponNumber;

	public CouponBlogListAdapter(Context context, ArrayList<Object> arrayList, int couponNumber) {
		mContext = context;

		if (arrayList != null) {
			mDataSource = arrayList;
		}
		mCouponNumber = couponNumber;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<Object> getDataSource() {
		return mDataSource;
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever entries are inserted or removed.
		return position;
	}

	public static class ViewHolder {
		public ImageView mCouponBlogImage;
		public LinearLayout mIconCoupon;
		public LinearLayout mIconBlog;
		public LinearLayout mItem;
		public TextView mBlogTitle;
		public ImageView mFromDogcafeImage;
		public ImageView mShopArrowImage;
		public TextView mExpireDate;
		public TextView mExpireEnd;
		public TextView mCouponBlogTitle;
		public TextView mCouponBlogDescription;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    final int dataSourceSize = mDataSource.size();
	    // A position past the end is logged and returns null instead of throwing from
	    // mDataSource.get.
	    if (position >= dataSourceSize) {
	        Log.e(TAG, "Invalid State: (index="+position+",dataSourceSize="+dataSourceSize+")");
            return null;
	    }
	    
		ViewHolder holder = null;

		if (convertView == null) {
			// Inflated with no parent, so the row's root layout params are not applied; the
			// SuppressLint above silences that lint warning.
			convertView = mInflater.inflate(R.layout.item_map_shop_info_concise, null);

			holder = new ViewHolder();
			holder.mCouponBlogImage = (ImageView) convertView.findViewById(R.id.iv_item_detail_image);
			holder.mIconCoupon = (LinearLayout) convertView.findViewById(R.id.ll_item_detail_icon_coupon_red);
			holder.mIconBlog = (LinearLayout) convertView.findViewById(R.id.ll_item_detail_icon_blog_red);
			holder.mItem = (LinearLayout) convertView.findViewById(R.id.rl_item);
			holder.mBlogTitle = (TextView) convertView.findViewById(R.id.tv_blog_title);
			holder.mFromDogcafeImage = (ImageView) convertView.findViewById(R.id.iv_from_dogcafe_image);
			holder.mShopArrowImage = (ImageView) convertView.findViewById(R.id.iv_shop_arrow_image);
			holder.mExpireDate = (TextView) convertView.findViewById(R.id.tv_item_detail_expire_date);
			holder.mExpireEnd = (TextView) convertView.findViewById(R.id.tv_item_detail_expire_end);
			holder.mCouponBlogTitle = (TextView) convertView.findViewById(R.id.tv_item_detail_name);
			holder.mCouponBlogDescription = (TextView) convertView.findViewById(R.id.tv_item_detail_description);
			// Stores the holder so a recycled convertView skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < mCouponNumber) {
			// The cast assumes the list really holds a CouponInfo here; any other type throws
			// ClassCastException.
			CouponInfo coupon = (CouponInfo) mDataSource.get(position);
			// A null entry changes nothing, so a recycled row keeps the content of whatever item
			// it showed before.
			if (coupon != null) {
				holder.mItem.setVisibility(View.VISIBLE);
				holder.mBlogTitle.setVisibility(View.GONE);
				// A null or empty path shows the no_image drawable, which replaces an image left
				// over from a reused row.
				if (coupon.getImagePath() != null && !coupon.getImagePath().equals("")) {
					GetImageService.GetImage(mContext, holder.mCouponBlogImage, null, coupon.getImagePath());
				} else {
					holder.mCouponBlogImage.setImageResource(R.drawable.no_image);
				}

				holder.mIconCoupon.setVisibility(View.VISIBLE);
				holder.mIconBlog.setVisibility(View.INVISIBLE);
				holder.mCouponBlogTitle.setText(coupon.getTitle());
				holder.mCouponBlogDescription.setText(coupon.getDescription());

				if (coupon.getDescriptionUrl() != null && !coupon.getDescriptionUrl().equals("")) {
					holder.mFromDogcafeImage.setVisibility(View.VISIBLE);
					holder.mShopArrowImage.setVisibility(View.VISIBLE);
				} else {
					holder.mFromDogcafeImage.setVisibility(View.GONE);
					holder.mShopArrowImage.setVisibility(View.GONE);
				}
				// An empty expiry makes both expiry views INVISIBLE rather than GONE, so the row
				// keeps its layout space.
				if (coupon.getExpireDate().equals("")) {
					holder.mExpireDate.setVisibility(View.INVISIBLE);
					holder.mExpireEnd.setVisibility(View.INVISIBLE);
				} else {
					holder.mExpireDate.setVisibility(View.VISIBLE);
					holder.mExpireEnd.setVisibility(View.VISIBLE);
					// The stored value is in seconds; for example, "60" becomes 60000 ms before
					// formatting.
					holder.mExpireDate.setText(getDate(Long.parseLong(coupon.getExpireDate()) * 1000));
				}
			}
		} else if (position > mCouponNumber) {
			BlogInfo blog = (BlogInfo) mDataSource.get(position);
			if (blog != null) {
				holder.mItem.setVisibility(View.VISIBLE);
				holder.mBlogTitle.setVisibility(View.GONE);
				// Blog rows always show the arrow and hide the from-dogcafe image, whatever their
				// URL.
				holder.mFromDogcafeImage.setVisibility(View.GONE);
				holder.mShopArrowImage.setVisibility(View.VISIBLE);
				if (blog.getImagePath() != null && !blog.getImagePath().equals("")) {
					GetImageService.GetImage(mContext, holder.mCouponBlogImage, null, blog.getImagePath());
				} else {
					holder.mCouponBlogImage.setImageResource(R.drawable.no_image);
				}

				holder.mIconCoupon.setVisibility(View.GONE);
				holder.mIconBlog.setVisibility(View.VISIBLE);
				holder.mCouponBlogTitle.setText(blog.getTitle());
				holder.mCouponBlogDescription.setText(blog.getDescription());
				holder.mExpireDate.setVisibility(View.INVISIBLE);
				holder.mExpireEnd.setVisibility(View.INVISIBLE);
			}
		} else {
			// The divider row hides the whole item body and shows only the blog title view.
			holder.mItem.setVisibility(View.GONE);
			holder.mBlogTitle.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Formats a timestamp in milliseconds as a date.
	 * 
	 * @param timestamp
	 * @return date
	 */
	public static CharSequence getDate(long timestamp) {
		// Uses the default time zone and builds a new SimpleDateFormat on every call, so it gives
		// a yyyy.MM.dd string with dots.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);

		Date d = c.getTime();

		// formatter
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(d);
	}
}
