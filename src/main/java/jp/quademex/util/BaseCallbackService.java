/*
 * An ICallBackService that forwards each of its five calls unchanged to the parent given in the
 * constructor, so a subclass can override one call and let the rest pass through. A null parent
 * makes every call throw NullPointerException.
 */
package jp.quademex.util;

import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;

public class BaseCallbackService implements ICallBackService {
	private ICallBackService mParentCallbackService;

	public BaseCallbackService(ICallBackService parentCallbackService){
		mParentCallbackService = parentCallbackService;
	}

	@Override
	public void onFinishRequest(EStatusCode statusCode, Object data)
			throws Exception {
		mParentCallbackService.onFinishRequest(statusCode, data);
	}

	@Override
	public void onErroRequest(Exception e) {
		mParentCallbackService.onErroRequest(e);
	}

	@Override
	public void onCompleteRequest() {
		mParentCallbackService.onCompleteRequest();
	}

	@Override
	public void showProcessWating() {
		mParentCallbackService.showProcessWating();
	}

	@Override
	public void hideProcessWating() {
		mParentCallbackService.hideProcessWating();
	}
	
}
