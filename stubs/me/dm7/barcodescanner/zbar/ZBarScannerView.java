// Stand-in for the ZBar barcode scanner's camera view: a plain panel with no camera; a scan comes in through scan(String).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {
	public interface ResultHandler {
		void handleResult(Result result);
	}

	private ResultHandler mResultHandler;
	private boolean mScanning;

	public ZBarScannerView(Context context) {
		this(context, null);
	}

	public ZBarScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setResultHandler(ResultHandler handler) {
		mResultHandler = handler;
	}

	public void startCamera() {
		// Only flags scanning; the real view opens the camera and starts its preview.
		mScanning = true;
	}

	public void stopCamera() {
		// The real view also releases the camera.
		mScanning = false;
	}

	/** Scans again after a result, handing the next one to the handler. */
	public void resumeCameraPreview(ResultHandler handler) {
		mResultHandler = handler;
		mScanning = true;
	}

	/**
	 * A code read by the camera: while the camera scans, the result goes to the handler and
	 * scanning stops until resumeCameraPreview. Returns whether it was handed over.
	 */
	public boolean scan(String contents) {
		if (!mScanning || mResultHandler == null) {
			return false;
		}
		mScanning = false;
		mResultHandler.handleResult(new Result(contents));
		return true;
	}
}
