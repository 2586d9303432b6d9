/*
 * Sets the user's hometown by PUT, sending uuid, state code and city code and parsing the reply
 * with UserProfileParser. The method, parser and argument list match UpdateMyAreaApiService; only
 * the endpoint and key names differ.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class UpdateResidentAreaApiService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PutType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/hometown";
    }

    public void requestApi(ICallBackService pCallBackService, String pUuid, String pStateCode, String pCityCode) {
        mCallBackService = pCallBackService;
        // requestApi builds a fresh table on each call, so keys from an earlier call never carry
        // over.
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        mListParam.put("state_code", pStateCode);
        mListParam.put("city_code", pCityCode);
        mParserInfo = new UserProfileParser();
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
