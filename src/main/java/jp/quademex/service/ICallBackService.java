/*
 * Receives a request's status and data, its error and completion, and show or hide calls for a
 * waiting indicator.
 */
package jp.quademex.service;

public interface ICallBackService {
    void onFinishRequest(EStatusCode statusCode, Object data) throws  Exception;

    void onErroRequest(Exception e);

    void onCompleteRequest();

    void showProcessWating();

    void hideProcessWating();

}
