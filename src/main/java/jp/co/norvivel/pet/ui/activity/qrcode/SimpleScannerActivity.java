/*
 * A full-screen ZBar scanner view is created once in onCreate, and the camera runs only between
 * onResume and onPause. Each decoded result goes to handleResult, which either starts
 * WebViewActivity or shows the text and resumes the preview when OK is pressed.
 */
package jp.co.norvivel.pet.ui.activity.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * QR code reader opened from the Menu. The camera scans while the screen is shown. A scanned link
 * opens in WebViewActivity; any other text is shown in a dialog, and scanning goes on after OK.
 */
public class SimpleScannerActivity extends Activity implements ZBarScannerView.ResultHandler {

	private ZBarScannerView mScannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScannerView = new ZBarScannerView(this);
		setContentView(mScannerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the opened link scans again.
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is stopped whenever the activity leaves the foreground and is started again
		// in onResume.
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {
		String contents = result.getContents();
		// Only http and https addresses count as links.
		if (URLUtil.isNetworkUrl(contents)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.URL, contents);
			startActivity(intent);
		} else {
			// setCancelable(false) leaves OK as the only way out of the dialog, so the preview is
			// always resumed.
			new AlertDialog.Builder(this)
					.setMessage(contents)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
						}
					}).show();
		}
	}
}
