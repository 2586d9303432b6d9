package jp.co.norvivel.pet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvivel.pet.R;

public class CameraCropActivity extends Activity implements View.OnClickListener {

    /** The m current camera id. */
    private int mCurrentCameraId = 0;

    /** The m surface holder. */
    private SurfaceHolder mSurfaceHolder;

    /** The m layout control camera. */
    private RelativeLayout mLayoutControlCamera;

    /** The m layout refresh camera. */
    private RelativeLayout mLayoutRefreshCamera;

    /** The m layout image background. */
    protected RelativeLayout mLayoutImageBackground;

    /** The m layout image preview nexus7: set backgroud by bitmap take picture in nexus7. */
    protected RelativeLayout mLayoutImagePreviewNexus7;

    /** The m camera. */
    private Camera mCamera;

    /** The is portrail: value check for activity must portrail mode. */
    private boolean isPortrail = true;

    /** The m flash type: auto -> off -> on. */
    private String mFlashType = Camera.Parameters.FLASH_MODE_OFF;

    /** The m img flash mode: icon for show type of flash. */
    private ImageView mImgFlashMode;

    /** The m img open camera: icon for open camera. */
    private ImageView mImgOpenCamera;

    /** The m path picture camera: path save picture in camera. */
    protected String mPathPictureCamera;

    /** The m surface view. */
    private SurfaceView mSurfaceView;

    /**
     * Layout ID.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_camera_crop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataIntent();
        setContentView();

        // initialize controles
        mLayoutControlCamera = (RelativeLayout) findViewById(R.id.layout_control_camera);
        mLayoutRefreshCamera = (RelativeLayout) findViewById(R.id.layout_refresh_camera);
        mLayoutImageBackground = (RelativeLayout) findViewById(R.id.layout_background_image);
        mLayoutImagePreviewNexus7 = (RelativeLayout) findViewById(R.id.layout_background_preview);
        mImgFlashMode = (ImageView) findViewById(R.id.img_flash);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mImgOpenCamera = (ImageView) findViewById(R.id.btn_open_camera);

        calculateRatio();

        // set controller Event
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new SurfaceViewCallback());
        mImgOpenCamera.setOnClickListener(this);
        findViewById(R.id.btn_rotate_camera).setOnClickListener(this);
        findViewById(R.id.btn_flash).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // hide icon change camera in case of devices only 1 camera
        if (Camera.getNumberOfCameras() <= 1) {
            findViewById(R.id.btn_rotate_camera).setVisibility(View.INVISIBLE);
        }

        // not show crop mask
        mLayoutImageBackground.setVisibility(View.GONE);
        findViewById(R.id.view1).setVisibility(View.GONE);
        findViewById(R.id.view2).setVisibility(View.GONE);
        findViewById(R.id.view3).setVisibility(View.GONE);
        findViewById(R.id.view4).setVisibility(View.GONE);
    }

    /**
     * Sets the orientation mode (always portrait).
     */
    private void getDataIntent() {
        isPortrail = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_rotate_camera:
            if (mSurfaceHolder != null && Camera.getNumberOfCameras() > 1) {
                onSwitchCamera();
            }
            break;

        case R.id.btn_flash:
            if (mSurfaceHolder != null) {
                onSwitchFlash();
            }
            break;

        case R.id.btn_open_camera:
            // No camera is open after onRefreshCamera failed, so there is nothing to take.
            if (mCamera == null) {
                break;
            }
            // Blocks a second takePicture while one is in progress. Only mPicktureCallback
            // re-enables it.
            mImgOpenCamera.setEnabled(false);
            if (Build.MODEL.equals("Nexus 7")) {
                // On Nexus 7 the four-argument overload makes mPicktureCallback the postview
                // callback, and mPictureCallBackJPG receives the JPEG data. Elsewhere the
                // three-argument form sends the JPEG straight to mPicktureCallback.
                mCamera.takePicture(shutterCallback, null, mPicktureCallback, mPictureCallBackJPG);
            } else {
                mCamera.takePicture(shutterCallback, null, mPicktureCallback);
            }
            break;
        
        case R.id.tv_cancel:
            finish();
            break;

        case R.id.btn_refresh:
            mLayoutControlCamera.setVisibility(View.VISIBLE);
            mLayoutRefreshCamera.setVisibility(View.GONE);
            mLayoutImagePreviewNexus7.setVisibility(View.GONE);
            // The camera is reopened, because a taken picture leaves the preview stopped.
            onRefreshCamera();
            break;

        case R.id.btn_save:
            finishCameraActivity();
            break;
        default:
            break;
        }
    }

    /**
     * Reads the display size.
     */
    protected void calculateRatio() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
    }

    /**
     * On switch camera.
     */
    private void onSwitchCamera() {
        switchTypeCamera();
        onRefreshCamera();
    }

    /**
     * On switch flash.
     */
    private void onSwitchFlash() {
        if (hasFlash()) {
            switchFlash();
            onRefreshCamera();
        }
    }

    /**
     * Switch camera.
     */
    private void switchTypeCamera() {
        // Alternates between ids 0 and 1. Switching is offered only when more than one camera
        // exists.
        if (mCurrentCameraId == 0) {
            mCurrentCameraId = 1;
        } else {
            mCurrentCameraId = 0;
        }
    }

    /**
     * Switch flash mode.
     */
    private void switchFlash() {
        // The cycle is off -> on -> auto -> off, starting from "off". Any other value is left
        // unchanged.
        if (mFlashType.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            mFlashType = Camera.Parameters.FLASH_MODE_OFF;
            mImgFlashMode.setImageResource(R.drawable.off);
        } else if (mFlashType.equals(Camera.Parameters.FLASH_MODE_OFF)) {
            mFlashType = Camera.Parameters.FLASH_MODE_ON;
            mImgFlashMode.setImageResource(R.drawable.on);
        } else if (mFlashType.equals(Camera.Parameters.FLASH_MODE_ON)) {
            mFlashType = Camera.Parameters.FLASH_MODE_AUTO;
            mImgFlashMode.setImageResource(R.drawable.automatic);
        }
    }

    /**
     * Destroyed camera.
     */
    private void destroyedCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Finds the best param size.
     *
     * @return the camera. size
     */
    private Camera.Size findBestParamSize() {
        Camera.Parameters param;
        param = mCamera.getParameters();

        List<Camera.Size> listSizeCamera;
        List<Camera.Size> listSizePreview;

        listSizeCamera = param.getSupportedPictureSizes();
        listSizePreview = param.getSupportedPreviewSizes();

        // find candidate sizes supported for both picture and preview
        ArrayList<Camera.Size> listMatch = new ArrayList<Camera.Size>();
        // A size listed twice is added twice, which does not change the result.
        for (int i = 0; i < listSizeCamera.size(); i++) {
            Camera.Size cameraSize = listSizeCamera.get(i);
            for (int j = 0; j < listSizePreview.size(); j++) {
                Camera.Size previewSize = listSizePreview.get(j);
                if (previewSize.width == cameraSize.width && previewSize.height == cameraSize.height) {
                    listMatch.add(previewSize);
                }
            }
        }

        // find best size in list candidate
        Camera.Size bestSize = null;
        // Keeps the widest common size, and the first one on a tie. Returns null when the lists
        // share no size. Example: picture {1920x1080, 1280x720}, preview {1280x720, 640x480} gives
        // 1280x720.
        for (Camera.Size size : listMatch) {
            if (bestSize == null || bestSize.width < size.width) {
                bestSize = size;
            }
        }
        return bestSize;
    }

    /**
     * On refresh camera.
     */
    private void onRefreshCamera() {
        try {
            // The previous camera must be released before another one can be opened.
            destroyedCamera();
            mCamera = Camera.open(mCurrentCameraId);
            // Runs after open because hasFlash reads the new camera's parameters. The button stays
            // hidden when there is nothing to switch.
            findViewById(R.id.btn_flash).setVisibility(hasFlash() ? View.VISIBLE : View.GONE);
            Camera.Parameters params = mCamera.getParameters();

            if (isPortrail) {
                // setRotation sets the orientation of the captured JPEG, and setDisplayOrientation
                // turns only the preview.
                params.setRotation(90);
                mCamera.setDisplayOrientation(90);
            }

            Camera.Size bestSize = findBestParamSize();
            // Preview and picture use the same size, so the captured frame matches the preview. A
            // camera whose lists share no size keeps its own sizes.
            if (bestSize != null) {
                params.setPreviewSize(bestSize.width, bestSize.height);
                params.setPictureSize(bestSize.width, bestSize.height);
            }

            // Continuous focus is requested only for camera 0, and only where it supports it.
            if (mCurrentCameraId == 0
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // The flash mode chosen with switchFlash reaches the camera only here, which is why
            // every toggle reopens the camera. A camera that lacks the mode, such as a front
            // camera without flash, is left as it is.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(mFlashType)) {
                params.setFlashMode(mFlashType);
            }

            mCamera.setParameters(params);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // RuntimeException: open fails while another app holds the camera.
            Log.e("surfaceCreated", e.toString());
            destroyedCamera();
        }
    }

    /**
     * Returns the saved picture path as result and finishes the activity.
     */
    protected void finishCameraActivity() {
        Intent returnIntent = new Intent();
        File file = new File(mPathPictureCamera);
        returnIntent.setData(Uri.fromFile(file));
        // The result carries a file Uri to the saved PNG with RESULT_OK.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The android.hardware.Camera.ShutterCallback is called as soon as the
     * circuitry to measure the digital image has been activated.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        /*
         * (non-Javadoc)
         * @see android.hardware.Camera.ShutterCallback#onShutter()
         */
        @Override
        public void onShutter() {
        }
    };

    /**
     * The android.hardware.Camera.PictureCallback is called after the image has
     * been captured. Return an unprocessed JPEG image data in NON-NEXUS-7.
     */
    private Camera.PictureCallback mPicktureCallback = new Camera.PictureCallback() {

        /*
         * (non-Javadoc)
         * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The picture size equals the preview size chosen in onRefreshCamera, so the saved
            // image frames what the preview showed.
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            boolean isPortrailCamera = false;
            boolean isFlipCamera = false;

            // If the bitmap is still landscape in this portrait screen, setRotation(90) was not
            // applied to the data, so remakeBitmap rotates it by hand.
            if (isPortrail) {
                if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                    isPortrailCamera = true;
                }
            }
            if (mCurrentCameraId != 0) {
                isFlipCamera = true;
            }
            if (Build.MODEL.equals("Nexus 7")) {
                originalBitmap = remakeBitmapForNexus7(originalBitmap);
            } else {
                originalBitmap = remakeBitmap(originalBitmap, isPortrailCamera, isFlipCamera);
            }
            mPathPictureCamera = saveImage(originalBitmap, getBaseContext());
            mLayoutControlCamera.setVisibility(View.GONE);
            mLayoutRefreshCamera.setVisibility(View.VISIBLE);
            mImgOpenCamera.setEnabled(true);
        }
    };

    /**
     * Return bitmap converted by a rotation vector.
     *
     * @param original
     *            : bitmap want to convert
     * @return the bitmap
     */
    private Bitmap remakeBitmap(Bitmap original, boolean _isPortrailCamera, boolean _isFlipCamera) {

        Matrix matrix = new Matrix();

        if (_isPortrailCamera) {
            matrix.postRotate(90);
        }
        // create flip for front camera
        if (_isFlipCamera) {
            // preScale is applied before the rotation, so the image is mirrored first and then
            // turned 90 degrees. Only a non-zero camera id is mirrored.
            matrix.preScale(-1, 1);
        }

        // With neither flag set the matrix is identity, and the bitmap keeps its size and
        // orientation.
        Bitmap rotateBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
                matrix, true);
        return rotateBitmap;
    }

    /**
     * The android.hardware.Camera.PictureCallback is called after the image has
     * been captured. For NEXUS-7 return a scale JPEG image data
     * android.hardware.Camera.PictureCallback is called after the image is
     * captured only in case of NEXUS 7.
     */
    private Camera.PictureCallback mPictureCallBackJPG = new Camera.PictureCallback() {

        /*
         * (non-Javadoc)
         * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (Build.MODEL.equals("Nexus 7")) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                bitmap = remakeBitmapForNexus7(bitmap);
                // The bitmap stays on screen as the background, so a copy is passed to saveImage,
                // which recycles whatever it is given.
                mLayoutImagePreviewNexus7.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                mLayoutImagePreviewNexus7.setVisibility(View.VISIBLE);
                mPathPictureCamera = saveImage(bitmap.copy(Bitmap.Config.ARGB_8888, true), getBaseContext());
                mLayoutControlCamera.setVisibility(View.GONE);
                mLayoutRefreshCamera.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Return bitmap in case of NEXUS 7 device.
     *
     * @param original
     *            the original
     * @return the bitmap
     */
    private Bitmap remakeBitmapForNexus7(Bitmap original) {
        Matrix matrix = new Matrix();
        // Only camera id 1 is changed: rotated 180 degrees in portrait and mirrored. Camera 0
        // output is kept as it is.
        if (mCurrentCameraId == 1) {
            if (isPortrail) {
                matrix.postRotate(180);
            }
            // create flip for front camera
            matrix.preScale(-1, 1);
        }
        Bitmap rotateBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
                matrix, true);
        return rotateBitmap;
    }

    /**
     * Check device has flash.
     *
     * @return true, if successful
     */
    private boolean hasFlash() {
        // Nexus 7 always reports no flash, whatever its parameters say.
        if (Build.MODEL.equals("Nexus 7")) {
            return false;
        }
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // A single supported mode, for example only "off", counts as no flash.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()
            || supportedFlashModes.size() == 1) {
            return false;
        }

        return true;
    }

    /**
     * Save image.
     *
     * @param finalBitmap
     *            the final bitmap
     * @param mContext
     *            the m context
     * @return the string
     */
    public String saveImage(Bitmap finalBitmap, Context mContext) {
        String path = null;
        try {
            // The folder path has no trailing separator, so the time is appended to the last
            // folder name: "<files>/Postcard/image1700000000000.png".
            path = String.format(getAbsulutePathImageFolder(mContext) + "%d.png",
                System.currentTimeMillis());
            FileOutputStream out = new FileOutputStream(new File(path));
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled after writing, so callers must not draw it afterwards.
            finalBitmap.recycle();
        } catch (Exception e) {
            Log.e("saveImage", e.toString());
            path = null;
        }
        return path;
    }

    /**
     * Get image path in files folder.
     *
     * @param context
     *            the context
     * @return absulute path image folder
     */
    public String getAbsulutePathImageFolder(Context context) {
        String originDownloadDir = context.getFilesDir().getAbsolutePath() + File.separator + "Postcard"
            + File.separator + "image";
        File dir = new File(originDownloadDir);
        dir.mkdirs();

        return originDownloadDir;
    }

    /**
     * The Class SurfaceViewCallback: add event for controller camera (create, destroy).
     */
    class SurfaceViewCallback implements SurfaceHolder.Callback {

        /*
         * (non-Javadoc)
         * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("surfaceCreated", holder.toString());
            // The camera is opened only once the surface exists, because setPreviewDisplay needs
            // it.
            onRefreshCamera();
        }

        /*
         * (non-Javadoc)
         * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /*
         * (non-Javadoc)
         * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is released whenever the surface goes, for example when the activity is
            // hidden, and surfaceCreated opens it again later.
            destroyedCamera();
        }
    }
}
