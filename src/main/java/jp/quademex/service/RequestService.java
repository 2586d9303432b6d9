/*
 * Worker thread that runs one IHttpService and reports to an ICallBackRequest. It calls
 * onFinishRequest with the result, or onErroRequest when the work or onFinishRequest throws, and
 * then onCompleteRequest. A static counter tracks how many run calls are in progress.
 */
package jp.quademex.service;

import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;

public class RequestService extends Thread {

    protected IHttpService mHttpService;
    protected ICallBackRequest mCallBackRequest;

    /**
     * Incremented when run starts and decremented after onCompleteRequest, under the class lock.
     */
    public static int isOnRequestServiceCount = 0;

    public RequestService(IHttpService serviceRequest, ICallBackRequest delegateCallback) {
        mCallBackRequest = delegateCallback;
        mHttpService = serviceRequest;
    }

    @Override
    public void run() {
        synchronized (RequestService.class) {
            isOnRequestServiceCount++;
        }
        LogDebug.trackMethod(getClass().getName(), StackTraceInfo.getCurrentMethodName());
        try {

            Object data = mHttpService.onRequestHttp();
            if (data != null)
                LogDebug.i("onFinishRequest string lengh", Integer.toString(data.toString().length()));
            mCallBackRequest.onFinishRequest(data);
        } catch (Exception e) {
            mCallBackRequest.onErroRequest(e);

        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is not an Exception, so it needs its own catch; it is wrapped to
            // fit onErroRequest.
            mCallBackRequest.onErroRequest(new Exception(e.getMessage()));
        }
        // Reached after success, an Exception or an OutOfMemoryError, which lets GetImageService
        // start its next queued request.
        mCallBackRequest.onCompleteRequest();
        synchronized (RequestService.class) {
            isOnRequestServiceCount--;
        }
    }

    public IHttpService getmHttpService() {
        return mHttpService;
    }
}
