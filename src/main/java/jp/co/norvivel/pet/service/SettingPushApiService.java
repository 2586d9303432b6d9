/*
 * Updates the user's push setting with a PUT, sending uuid and the status string as push_flag. The
 * reply goes to a SettingPushParser.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.SettingPushParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class SettingPushApiService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PutType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/push";
    }

    /**
     * pStatus is passed through unchanged, so the caller must supply it in the form the server
     * expects. A null value throws NullPointerException from Hashtable.put.
     */
    public void requestAPI(ICallBackService pCallBackService, String pUuid, String pStatus) {
        mCallBackService = pCallBackService;
        mParserInfo = new SettingPushParser();
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        mListParam.put("push_flag", pStatus);
        RequestService service = new RequestService(this, this);
        service.start();
    }

}
