/*
 * Binds a list of Compaign entries to rows of a list widget, one row per entry in the list passed
 * to the constructor. getView inflates a row only when the widget offers no recycled view. It
 * caches the row's child views in a ViewHolder stored as the view's tag, and buildContents then
 * fills that holder from the entry at the row's position. The adapter keeps a reference to the
 * caller's list, so getCount and getItem read it directly and show later changes to it once the
 * widget refreshes.
 */
package jp.co.norvivel.pet.ui.adapter.topfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.Compaign;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.GetImageRoundService;

public class NewsAdapter extends BaseAdapter{
    private Context        					mContext;
    private ArrayList<Compaign>          mDataSource;

    public NewsAdapter(Context context, ArrayList<Compaign> items) {
        mContext = context;
        mDataSource = items;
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
        // Returns 0 for every position, so rows are told apart only by their position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // holder attached as the tag; otherwise the saved holder is read back and the findViewById
        // lookups are skipped.
        if ( convertView == null ) {
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the list at inflation time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top_fragment_news, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        buildContents(viewHolder,position);

        return convertView;
    }

    private void buildContents(ViewHolder viewHolder,int position){
        Compaign compaign = mDataSource.get(position);
        String id = compaign.getId();
        // Only entries with a non-empty id are drawn, and getId must not return null because
        // isEmpty is called on it directly.
        if(!id.isEmpty()) {

            //set category
            viewHolder.textViewCategory.setText(compaign.getCategoryName());

            //set title
            viewHolder.textViewTitle.setText(compaign.getTitle());

            //set image
            if (compaign.getImageUrl() != null && !compaign.getImageUrl().isEmpty()) {
                // Only a non-empty URL is passed to the rounded-image loader, with transparent_bg
                // as the drawable argument.
                GetImageRoundService.GetImage(mContext, viewHolder.cornersImageViewAvatar, null, compaign.getImageUrl(), R.drawable.transparent_bg, false, true);
            }

            //hide or view new icon
            if ("0".equals(compaign.getIsNew())) {
                // The new icon is hidden only when getIsNew is exactly "0"; any other value,
                // including null, shows it.
                viewHolder.imageViewNewIcon.setVisibility(View.GONE);
            } else {
                viewHolder.imageViewNewIcon.setVisibility(View.VISIBLE);
            }

            // Both icons are set on every bind, so a recycled row does not keep the last item's.
            if(compaign.isHighLightFlag()){
                viewHolder.imageRecommend.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageRecommend.setVisibility(View.GONE);
            }

            // A true result from Utils.getCampaign gives the gray pen for the edit icon, and false
            // gives the purple pencil.
            if(Utils.getCampaign(mContext, compaign)){
                viewHolder.imageViewEditIcon.setImageResource(R.drawable.shape_pen_gray);
            } else {
                viewHolder.imageViewEditIcon.setImageResource(R.drawable.ic_purple_pencil);
            }

        }
    }

    /**
     * Caches the six child views of one row, looked up once when the row is inflated.
     */
    private class ViewHolder {
        ImageView cornersImageViewAvatar;
        ImageView imageRecommend;
        ImageView imageViewNewIcon;
        ImageView imageViewEditIcon;
        TextView  textViewCategory;
        TextView  textViewTitle;
        ViewHolder(View convertView) {
            cornersImageViewAvatar = (ImageView)convertView.findViewById(R.id.img_pet_avatar);
            imageRecommend = (ImageView)convertView.findViewById(R.id.img_recommend);
            imageViewNewIcon = (ImageView)convertView.findViewById(R.id.img_new);
            imageViewEditIcon = (ImageView)convertView.findViewById(R.id.img_edit);
            textViewCategory  = (TextView)convertView.findViewById(R.id.text_category);
            textViewTitle  = (TextView)convertView.findViewById(R.id.text_news_title);
        }
    }
}
