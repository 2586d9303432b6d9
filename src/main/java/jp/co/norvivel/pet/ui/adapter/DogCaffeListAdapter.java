/*
 * Binds each ShopInfo to the concise shop-info row: image, recommend, coupon and blog badges,
 * name, and a description. When the shop has near-expiry coupons, only the first one can replace
 * the description and supply an expiry date. Rows are reused through a ViewHolder in the view's
 * tag, so every flag sets its view both ways. There is a single view type.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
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
import jp.co.norvivel.pet.service.entity.ShopInfo;
import jp.quademex.service.GetImageService;

public class DogCaffeListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;

    public Context mContext;
    
    protected ArrayList<ShopInfo> mDataSource = new ArrayList<ShopInfo>();

    public String DATE_PATTERN = "yyyy年MM月dd日";

    public DogCaffeListAdapter(Context context, ArrayList<ShopInfo> arrayList) {
        mContext = context;
        
        if (arrayList != null) {
            mDataSource = arrayList;
        }
        mInflater = LayoutInflater.from(context);
    }
    
    public ArrayList<ShopInfo> getDataSource() {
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final int dataSourceSize = mDataSource.size();
        // Out-of-range positions return null instead of throwing.
        if (position >= dataSourceSize) {
            return null;
        }
        
        View view;
        ViewHolder holder = null;
        
        if (convertView == null) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            view = mInflater.inflate(R.layout.item_map_shop_info_concise, null);
            
            holder = new ViewHolder();
            
            holder.mShopImage = (ImageView) view.findViewById(R.id.iv_item_detail_image);
            holder.mIconRecommend = (ImageView) view.findViewById(R.id.item_recommend);
            holder.mIconCoupon =  (LinearLayout) view.findViewById(R.id.ll_item_detail_icon_coupon_red);
            holder.mIconBlog =  (LinearLayout) view.findViewById(R.id.ll_item_detail_icon_blog_red);
            holder.mExpireDate = (TextView) view.findViewById(R.id.tv_item_detail_expire_date);
            holder.mExpireEnd = (TextView) view.findViewById(R.id.tv_item_detail_expire_end);
            holder.mShopName = (TextView) view.findViewById(R.id.tv_item_detail_name);
            holder.mShopDescription = (TextView) view.findViewById(R.id.tv_item_detail_description);
            
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        ShopInfo itemShop = mDataSource.get(position);
        // A null entry leaves the recycled row showing its previous shop.
        if (itemShop != null) {
            // An empty path shows no_image, which also clears an image left by a reused row.
            if (!itemShop.getShopImagePath().equals("")) {
                GetImageService.GetImage(mContext, holder.mShopImage, null, itemShop.getShopImagePath());
            } else {
                holder.mShopImage.setImageResource(R.drawable.no_image);
            }
            
            // Only the exact string "1" shows the recommend badge; null or any other value hides
            // it.
            if (itemShop.getShopHighlight() != null && itemShop.getShopHighlight().equals("1")) {
                holder.mIconRecommend.setVisibility(View.VISIBLE);
            } else {
                holder.mIconRecommend.setVisibility(View.GONE);
            }
            
            // The coupon and blog badges also show only for "1"; they use GONE, so hidden badges
            // take no space.
            if (itemShop.getCouponUpdate().equals("1")) {
                holder.mIconCoupon.setVisibility(View.VISIBLE);
            } else {
                holder.mIconCoupon.setVisibility(View.GONE);
            }
            
            if (itemShop.getBlogUpdate().equals("1")) {
                holder.mIconBlog.setVisibility(View.VISIBLE);
            } else {
                holder.mIconBlog.setVisibility(View.GONE);
            }
            
            // An empty name clears the text the reused row already has.
            if (!itemShop.getShopName().equals("")) {
                holder.mShopName.setText(itemShop.getShopName());
            } else {
                holder.mShopName.setText("");
            }

            // Only the coupon at index 0 is used. Its non-empty description takes the place of the
            // shop description, which is the fallback.
            if (!itemShop.getCouponNearExpiry().isEmpty()) {
                if (itemShop.getCouponNearExpiry().get(0).getDescription() != null && !itemShop.getCouponNearExpiry().get(0).getDescription().equals("")) {
                    holder.mShopDescription.setText(itemShop.getCouponNearExpiry().get(0).getDescription());
                } else {
                    holder.mShopDescription.setText(itemShop.getShopDescription());
                }
                
                if (itemShop.getCouponNearExpiry().get(0).getExpireDate() != null && !itemShop.getCouponNearExpiry().get(0).getExpireDate().equals("")) {
                    holder.mExpireDate.setVisibility(View.VISIBLE);
                    holder.mExpireEnd.setVisibility(View.VISIBLE);
                    // The expiry is in seconds; for example, "3600" becomes 3600000 ms and is
                    // formatted by getDate as yyyy.MM.dd.
                    holder.mExpireDate.setText(getDate(Long.parseLong(itemShop.getCouponNearExpiry().get(0).getExpireDate()) * 1000));
                } else {
                    holder.mExpireDate.setVisibility(View.INVISIBLE);
                    holder.mExpireEnd.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mShopDescription.setText(itemShop.getShopDescription());
                // With no near-expiry coupon, the expiry views become INVISIBLE, so the row height
                // stays the same.
                holder.mExpireDate.setVisibility(View.INVISIBLE);
                holder.mExpireEnd.setVisibility(View.INVISIBLE);
            }
        }
        
        return view;
    }
    
    public static class ViewHolder {
        public ImageView mShopImage;
        public ImageView mIconRecommend;
        public LinearLayout mIconCoupon;
        public LinearLayout mIconBlog;
        public TextView mExpireDate;
        public TextView mExpireEnd;
        public TextView mShopName;
        public TextView mShopDescription;
        
    }
    
    /**
     * Formats a timestamp in milliseconds as a date.
     * 
     * @param timestamp
     * @return date
     */
    public static CharSequence getDate(long timestamp) {

        // Same formatting as the coupon adapter: default time zone and a new dotted yyyy.MM.dd
        // formatter on each call.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
     
        Date d = c.getTime();

        // formatter
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(d);
    }
}
