/*
 * Registers a user by POST to the users endpoint, sending device details plus an interest value.
 * The reply is read with a CompaignsParser and delivered through the callback given to requestAPI.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.CompaignsParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * ユーザーの登録
 */
public class RegisterUserService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PostType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/";
    }

    public void requestAPI(ICallBackService pCallBackService, String pUuid, String pDeviceToken,
            String pDeviceModel, String pOsVersion, String pAppVersion, String pTaste) {
        mCallBackService = pCallBackService;
        mParserInfo = new CompaignsParser();
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        mListParam.put("device_token", pDeviceToken);
        mListParam.put("device_model", pDeviceModel);
        mListParam.put("os_version", pOsVersion);
        mListParam.put("app_version", pAppVersion);
        // os_operation is fixed at "2" rather than taken from an argument, so every registration
        // from this class sends the same value. pTaste goes out under interested.
        mListParam.put("os_operation", "2");
        mListParam.put("interested", pTaste);
        RequestService service = new RequestService(this, this);
        service.start();
    }

}
