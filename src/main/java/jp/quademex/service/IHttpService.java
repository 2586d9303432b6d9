/*
 * The work a RequestService runs, plus the callback and the URL that getImage uses to match queued
 * requests.
 */
package jp.quademex.service;

public interface IHttpService {
    Object onRequestHttp() throws Exception;
    ICallBackService getICallBackService();
    String getUrlReuquest();
}
