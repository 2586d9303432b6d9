package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.co.norvivel.pet.util.BitmapUtils;
import jp.quademex.fragment.BaseFragment;

/**
 * The theme comes only through this constructor, not fragment arguments; the lint check on that is
 * suppressed here.
 */
@SuppressLint("ValidFragment")
public class PhotoStreamFragment extends BaseFragment {

    private ThemeInfo mThemeInfo;

    public PhotoStreamFragment(ThemeInfo theme){
        this.mThemeInfo = theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.item_photo_stream_slider, container, false);
        ImageView imgPhotoStream = (ImageView) mContainView.findViewById(R.id.image_slider_item);
        // The image path is decoded again on each onCreateView.
        Bitmap bitmap = BitmapUtils.getBitmapFromPath(mThemeInfo.getImage());
        imgPhotoStream.setImageBitmap(bitmap);

        return mContainView;
    }
}
