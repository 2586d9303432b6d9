/*
 * Fetches the list of pet kinds for one type with a GET request. The type goes into the ":type"
 * token of the request URL, and PetKindParser reads the response before the callback gets it.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.PetKindParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetPetKindListAPIService extends BaseHttpService {
    public void requestAPI(ICallBackService pCallBackService, String type) {
        mCallBackService = pCallBackService;
        mParserInfo = new PetKindParser();

        mListParamInLink = new Hashtable<>();
        // No query parameters are set; the type travels only in the path.
        mListParamInLink.put(":type", type);

        RequestService loadService =
                new RequestService(this, this);
        loadService.start();
    }

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/petskinds/:type";
    }
}
