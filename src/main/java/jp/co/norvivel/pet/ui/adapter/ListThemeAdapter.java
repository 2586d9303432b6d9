/*
 * Binds ThemeInfo entries into tiles showing a title, a name, a divider colored by group id, and
 * either the theme image or, when the image string is empty, an add tile. The add tile shows a dog
 * or cat drawable chosen by mEBreedingStatus. Tile size is worked out on every getView from the
 * screen width. Rows are reused through a ViewHolder kept in the tag.
 */
package jp.co.norvivel.pet.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.util.BitmapUtils;

public class ListThemeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ThemeInfo> mListThemeInfo;
	private int mEBreedingStatus;
	
	public ListThemeAdapter(Context context, ArrayList<ThemeInfo> listThemeInfo, int eBreedingStatus) {
		this.mContext = context;
		this.mEBreedingStatus = eBreedingStatus;
		this.mListThemeInfo = listThemeInfo;
	}
	
	@Override
	public int getCount() {
		return mListThemeInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mListThemeInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	private class ViewHolder {
		private ImageView mImageTheme;
		private ImageView mImageItemDivider;
		private TextView mTextThemeNumber;
		private TextView mTextThemeName;
		private ImageView mLinearBg;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_theme, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImageTheme = (ImageView) convertView.findViewById(R.id.image_item_list_theme);
			viewHolder.mLinearBg = (ImageView) convertView.findViewById(R.id.linear_item_list_theme);
			viewHolder.mImageItemDivider = (ImageView) convertView.findViewById(R.id.image_item_divider);
			viewHolder.mTextThemeNumber = (TextView) convertView.findViewById(R.id.text_theme_number);
			viewHolder.mTextThemeName = (TextView) convertView.findViewById(R.id.text_theme_name);
			convertView.setTag(viewHolder);
		} else {
			// Hop du lieu
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ThemeInfo themeInfo = mListThemeInfo.get(position);
		viewHolder.mTextThemeName.setText(themeInfo.getTitle());
		viewHolder.mTextThemeNumber.setText(themeInfo.getName());
		
		// Xac dinh width cua layoutparam
		final Resources resources = mContext.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// A 16dp margin in pixels; on a density-3 screen this is 48 px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
		// Width comes from the system display metrics. For example, on a 1080 px wide screen, size
		// = 540 − 48 = 492, and the params are 492 × 444.
		int size = Resources.getSystem().getDisplayMetrics().widthPixels / 2 - margin;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size - margin);
		
		// getImage must be non-null, since equals is called on it directly.
		if(themeInfo.getImage().equals("")) {
			viewHolder.mImageTheme.setVisibility(View.GONE);
			viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_grey);
			viewHolder.mLinearBg.setLayoutParams(layoutParams);
			// Status 1 picks the dog add tile; any other value picks the cat one.
			if(mEBreedingStatus == 1) {
				viewHolder.mLinearBg.setBackgroundResource(R.drawable.btn_add_dog);
			} else {
				viewHolder.mLinearBg.setBackgroundResource(R.drawable.btn_add_cat);
			}
		} else {
			// Xac dinh gia tri image divier theo groupid
			if(themeInfo.getGroupId().equals("1")) {
				viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_orange);
			}
			if(themeInfo.getGroupId().equals("2")) {
				viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_red);
			}
			if(themeInfo.getGroupId().equals("3")) {
				viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_blue);
			}
			if(themeInfo.getGroupId().equals("4")) {
				viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_purple);
			}
			if(themeInfo.getGroupId().equals("5")) {
				viewHolder.mImageItemDivider.setImageResource(R.drawable.shape_head_omoide_green);
			}
			// a recycled row may have hidden the image, or left the add tile behind it
			viewHolder.mImageTheme.setVisibility(View.VISIBLE);
			// Resource 0 removes the background drawable.
			viewHolder.mLinearBg.setBackgroundResource(0);
			viewHolder.mImageTheme.setLayoutParams(layoutParams);
			// Loads the theme image into the view after it has been resized to the tile params.
			BitmapUtils.loadBitmapTheme(mContext, themeInfo.getImage(), viewHolder.mImageTheme, true);
		}
		
		return convertView;
	}

}
