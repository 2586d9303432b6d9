/*
 * Shows a one-image tutorial dialog chosen by an OptionTutorial value, and records that the
 * tutorial was seen when its close image is tapped. Views are looked up and filled in onStart,
 * after onCreateView has inflated mViewContain. The back key is always consumed: for TimeLine and
 * TouchPet it tells the dismiss callback and closes without recording, while for HomePet and
 * WebView it leaves the dialog open.
 */
package jp.co.norvivel.pet.ui.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseFragmentDialog;
import jp.quademex.util.IDialogDismissCallback;

public class TutorialPopup extends BaseFragmentDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
	private ImageView mImgTutorial;
	private ImageView mImgCancel;
	private OptionTutorial mOption;
	
	public TutorialPopup(IDialogDismissCallback caller , ICallBackService iCallBackService, OptionTutorial option) {
		super(caller, iCallBackService);
		mOption = option;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewContain = inflater.inflate(R.layout.include_tutorial_screen, container, false);
       
        return mViewContain;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// initView must run before setData, which writes into the image views it finds; both steps
		// repeat on every start.
		initView();
		setData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancel:
			dimissDialog();
			break;

		default:
			break;
		}		
	}
	
	/* Override android back key control */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the back key is consumed; any other key returns false, so default dialog handling
		// applies.
		boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if (checkBack()) {
        		if (!getActivity().isFinishing()){
        			//Nothing
        		}
			}
        	else {
				// Closes without calling saveData, so on this path the seen flag is not set.
				mDialogDismissCallback.onDismiss(this, true, null);
				dismiss();
			}
            result = true;
            break;
        }
        return result;
	}
	
	private void dimissDialog() {
		saveData();
		dismiss();		
	}
	
	private void initView() {
		mImgTutorial = (ImageView)mViewContain.findViewById(R.id.img_tutorial_screen);
		mImgCancel = (ImageView)mViewContain.findViewById(R.id.img_cancel);
		mImgCancel.setOnClickListener(this);
		// Registering here routes key presses on the dialog window to onKey.
		getDialog().setOnKeyListener(this);
	}
	
	private boolean checkBack() {
		return mOption == OptionTutorial.HomePet || mOption == OptionTutorial.WebView;
	}
	
	private void setData() {
		if(mOption == OptionTutorial.TimeLine){
			mImgTutorial.setImageResource(R.drawable.timeline_popup);
		}
		else if(mOption == OptionTutorial.WebView){
			mImgTutorial.setImageResource(R.drawable.hiroba_popup);
		}
		else if(mOption == OptionTutorial.HomePet){
			// Only HomePet swaps the close button image; the other options keep the layout's
			// default.
			mImgCancel.setImageResource(R.drawable.btn_close_blue);
			mImgTutorial.setImageResource(R.drawable.wagaya_popup);
		}
		else if(mOption == OptionTutorial.TouchPet){
			mImgTutorial.setImageResource(R.drawable.nadetyare_popup);
		}
	}
	
	private void saveData() {
		if(mOption == OptionTutorial.TimeLine){
			Utils.setFirstOpenTimeline(getActivity(), true);
		}
		else if(mOption == OptionTutorial.WebView){
			Utils.setFirstOpenSquare(getActivity(), true);
		}
		else if(mOption == OptionTutorial.HomePet){
			Utils.setFirstOpenHome(getActivity(), true);
		}
		else {
			Utils.setFirstOpenTouchPet(getActivity(), true);
		}
	}
	
	public enum OptionTutorial {
		TimeLine,
		WebView,
		HomePet,
		TouchPet
	}
}
