/*
 * Fetches the cities of one prefecture with a GET request. The prefecture code fills the link
 * parameter and GetListCityParser reads the response. The callback gets the result once the
 * started RequestService finishes.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetListCityParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetListCityApiService extends BaseHttpService {

    public void requestApi(ICallBackService pCallBackService,
                           String pPrefCode) {
        mCallBackService = pCallBackService;
        mParserInfo = new GetListCityParser();

        mListParamInLink = new Hashtable<String, String>();
        // The prefecture code is sent under the ":state_code" token that appears in the request
        // URL.
        mListParamInLink.put(":state_code", pPrefCode);

        RequestService mRequestService =
                new RequestService(this, this);
        mRequestService.start();
    }

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/states/:state_code/cities";
    }
}
