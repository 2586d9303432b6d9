/*
 * Fetches a generated id for the current user and lets the user copy it. onCreateView inflates the
 * layout into the inherited mContainView, wires the submit button and sends the request at once
 * with the user id from UserProfileManager. HandlerRequestGenID receives the reply and, on
 * success, stores and displays the id. Pressing submit copies the shown text to the clipboard and
 * then pops this fragment.
 */
package jp.co.norvivel.pet.ui.fragment.menutabs;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.global.UserProfileManager;
import jp.co.norvivel.pet.service.RequestGenIdService;
import jp.co.norvivel.pet.service.entity.GenIdInfo;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

public class MenuGenIdFragment extends BaseFragment implements View.OnClickListener{

	private TextView mTvGenId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainView = inflater.inflate(R.layout.fragment_menu_gen_id, container, false);
		
		initView();
		requestGenId();
		return mContainView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Copies whatever the text view holds at that moment, so a tap before a successful
			// reply copies the layout's initial text.
			saveClipboard();
			sendMessagePop(mBaseFragmentCallback);
			break;
		default:
			break;
		}
	}
	
	private void saveClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(mTvGenId.getText().toString());
		Toast.makeText(getActivity(), "Copy genid finish", Toast.LENGTH_LONG).show();
	}
	
	private void initView() {
		mTvGenId = (TextView) mContainView.findViewById(R.id.text_genid);
		mContainView.findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	private void requestGenId() {
		// The fragment itself is passed as the main callback, which compiles only because it is an
		// ICallBackService.
		HandlerRequestGenID handlerRequestGenID = new HandlerRequestGenID(this);
		
		RequestGenIdService apiService = new RequestGenIdService();
		apiService.requestAPI(handlerRequestGenID, UserProfileManager.getInstance().getUserInfo().getUserId());
	}

	

	class HandlerRequestGenID extends BaseCallbackService {

		public HandlerRequestGenID(ICallBackService mainCallBackService) {
			super(mainCallBackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			// The result is posted to the fragment's mHandler, so the stored-id write and the view
			// update run on that handler's thread. Only StatusOk with non-null data changes
			// anything; any other reply leaves the text as it was.
			MenuGenIdFragment.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (returnCode == EStatusCode.StatusOk
							&& data != null) {
						GenIdInfo genIdInfo = (GenIdInfo) data;
						Utils.putGenId(getActivity(), genIdInfo.getGenId());
						mTvGenId.setText(genIdInfo.getGenId());
					}
				}
			});
		}

		@Override
		public void onErroRequest(final Exception exception) {
			super.onErroRequest(exception);
		}
	}
}
