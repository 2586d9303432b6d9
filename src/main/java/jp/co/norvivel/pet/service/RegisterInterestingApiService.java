/*
 * Sends a PUT to the user's interesting endpoint carrying the uuid and the chosen register type,
 * with a UserProfileParser set to read the reply.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class RegisterInterestingApiService extends BaseHttpService {
    
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PutType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/interesting";
    }
    
    public void requestApi(ICallBackService pCallBackService, String pUuid, String pRegisterType) {
        mCallBackService = pCallBackService;
        // Here the parameter table is filled before the parser is set, unlike most services in
        // this set. Both are in place before RequestService is created.
        mListParam = new Hashtable<String, String>();
        mListParam.put("uuid", pUuid);
        mListParam.put("interested", pRegisterType);
        mParserInfo = new UserProfileParser();
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
