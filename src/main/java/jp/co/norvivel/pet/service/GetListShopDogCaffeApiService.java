/*
 * Fetches the shops and dog cafes of one city with a GET request. The prefecture and city codes
 * fill link parameters, and GetListShopDogCaffeParser reads the response. The callback receives
 * the result after the RequestService finishes.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetListShopDogCaffeParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetListShopDogCaffeApiService extends BaseHttpService {

    public void requestApi(ICallBackService pCallBackService,
                           String pPrefCode, String pCityCode) {
        mCallBackService = pCallBackService;

        mListParamInLink = new Hashtable<String, String>();
        mListParamInLink.put(":state_code", pPrefCode);
        // Both keys match the ":state_code" and ":city_code" tokens in the request URL.
        mListParamInLink.put(":city_code", pCityCode);

        mParserInfo = new GetListShopDogCaffeParser();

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
        return "https://api.petservice.example/phase3/api_new/api/v1/shops/states/:state_code/cities/:city_code";
    }
}
