/*
 * Posts a magazine registration for the user, sending uuid and type and parsing the reply with
 * ApiResultParser. This is the only service in this set that uses that parser.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.ApiResultParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class RegisterMagazineApiService extends BaseHttpService {
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PostType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/magazine";
    }

    /**
     * pTypeId is sent under the key type. A null uuid or type makes Hashtable.put throw
     * NullPointerException.
     */
    public void requestApi(ICallBackService pCallBackService, String pUuid, String pTypeId) {
        mCallBackService = pCallBackService;
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        mListParam.put("type", pTypeId);
        mParserInfo = new ApiResultParser();
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
