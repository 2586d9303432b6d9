/*
 * Request callbacks: RequestService calls onFinishRequest or onErroRequest, then
 * onCompleteRequest.
 */
package jp.quademex.service;

public interface ICallBackRequest {
    void onFinishRequest(Object data) throws  Exception;
    void onErroRequest(Exception e);
    void onCompleteRequest();
}
