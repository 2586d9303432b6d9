/*
 * Fetches the base-fit advice list for one pet and user with a GET request. requestAPI stores the
 * callback, an AdvicesParser and the pet_id and uuid parameters, then starts a RequestService that
 * reads this object's request type and URL.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.AdvicesParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/***
 * Get advice list on Base Fit
 */

public class GetBaseFitAdvicesService extends BaseHttpService {
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/advices/basefit";
    }

    /**
     * The userId argument is sent under the key "uuid".
     */
    public void requestAPI(ICallBackService pCallBackService, String petId, String userId) {
        mCallBackService = pCallBackService;
        mParserInfo = new AdvicesParser();

        mListParam = new Hashtable<>();
        mListParam.put("pet_id", petId);
        mListParam.put("uuid", userId);

        RequestService loadService =
                new RequestService(this, this);
        loadService.start();
    }
}
