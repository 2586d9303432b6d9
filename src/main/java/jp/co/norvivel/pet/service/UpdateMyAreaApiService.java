/*
 * Resets the user's my-area setting by PUT to areas/reset, sending the uuid with state and city
 * codes. The response is read with a UserProfileParser.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class UpdateMyAreaApiService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PutType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/areas/reset";
    }

    public void requestApi(ICallBackService pCallBackService, String pUuid, String pStateCode, String pCityCode) {
        mCallBackService = pCallBackService;
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        // The codes go under my_area_state_code and my_area_city_code, unlike the plain state_code
        // and city_code keys that UpdateResidentAreaApiService sends for the hometown.
        mListParam.put("my_area_state_code", pStateCode);
        mListParam.put("my_area_city_code", pCityCode);
        mParserInfo = new UserProfileParser();
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
