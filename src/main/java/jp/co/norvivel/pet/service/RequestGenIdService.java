/*
 * Asks the server for an issued ID with a GET to the gen_id endpoint and reads the reply with
 * GenIdParse.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GenIdParse;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * IDを発行する
 */
public class RequestGenIdService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/gen_id";
    }

    public void requestAPI(ICallBackService pCallBackService, String pUuid) {
        mCallBackService = pCallBackService;
        mParserInfo = new GenIdParse();
        mListParam = new Hashtable<>();
        // The identifier is sent here under user_id, unlike the uuid key used by most other
        // services in this set.
        mListParam.put("user_id", pUuid);
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
