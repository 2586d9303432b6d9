/*
 * Crop step between ThemeDetailFragment and its return. onCreateView reads the photo Uri from
 * BUNDLE_URI, sets up CropImageLayout and starts the crop. The crop button writes the result into
 * the parent stage's Bundle and only then pops, so the order of those two steps matters.
 */
package jp.co.norvivel.pet.ui.fragment.hometabs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.ui.widgets.CropImageLayout;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

/**
 * Crops the photo picked or taken on ThemeDetailFragment ("BUNDLE_URI") to a square. On OK the
 * cropped Bitmap and the Uri go into ThemeDetailFragment's saved arguments, and popping re-creates
 * that screen with them; back pops without a photo.
 */
public class CropImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The same key names both the input Uri argument and the Uri written back into the parent's
     * Bundle.
     */
    private static final String BUNDLE_URI = "BUNDLE_URI";

    /**
     * Side of the crop frame in dp; the cropped image has this size in pixels.
     */
    private static final float SIZE_CROP_DP = 200;

    private CropImageLayout mCropImageLayout;
    private Uri mImageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainView = inflater.inflate(R.layout.fragment_crop_image, container, false);
        mCropImageLayout = (CropImageLayout) mContainView.findViewById(R.id.crop_image_layout);
        mContainView.findViewById(R.id.img_left_button).setOnClickListener(this);
        mContainView.findViewById(R.id.btn_crop_image).setOnClickListener(this);

        mImageUri = getArguments().getParcelable(BUNDLE_URI);
        mCropImageLayout.setBackgroundCrop(mImageUri);
        // Zoom and size must be set before startCrop builds the frame.
        mCropImageLayout.hasZoomPicker(true);
        mCropImageLayout.setSizeCropDp(SIZE_CROP_DP);
        mCropImageLayout.startCrop();
        return mContainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_image:
                // The parent stage holds the same Bundle that ThemeDetailFragment is re-created
                // with; it saves the photo once its theme list has loaded.
                Bundle parentArguments = ((BaseActivity) getActivity()).getBundleSaveStageOfParent();
                // Both values must be stored before sendMessagePop, because a write made after the
                // pop would come too late for the re-created screen.
                parentArguments.putParcelable(ThemeDetailFragment.BUNDLE_BITMAP,
                        mCropImageLayout.getCroppedImage());
                parentArguments.putParcelable(BUNDLE_URI, mImageUri);
                sendMessagePop(mBaseFragmentCallback);
                break;
            case R.id.img_left_button:
                // Back leaves the parent's Bundle untouched, so any photo stored there earlier
                // stays.
                sendMessagePop(mBaseFragmentCallback);
                break;
            default:
                break;
        }
    }
}
