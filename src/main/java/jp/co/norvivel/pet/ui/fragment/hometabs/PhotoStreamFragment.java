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
 * The theme given to the constructor is kept in the fragment arguments, so a fragment that the
 * system recreates through the empty constructor still has it; the lint check on the second
 * constructor is suppressed here.
 */
@SuppressLint("ValidFragment")
public class PhotoStreamFragment extends BaseFragment {

    private static final String BUNDLE_THEME_INFO = "THEME_INFO";

    private ThemeInfo mThemeInfo;

    public PhotoStreamFragment() {
    }

    public PhotoStreamFragment(ThemeInfo theme){
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_THEME_INFO, theme);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.item_photo_stream_slider, container, false);
        ImageView imgPhotoStream = (ImageView) mContainView.findViewById(R.id.image_slider_item);
        mThemeInfo = (ThemeInfo) getArguments().getSerializable(BUNDLE_THEME_INFO);
        // The image path is decoded again on each onCreateView.
        Bitmap bitmap = BitmapUtils.getBitmapFromPath(mThemeInfo.getImage());
        imgPhotoStream.setImageBitmap(bitmap);

        return mContainView;
    }
}
