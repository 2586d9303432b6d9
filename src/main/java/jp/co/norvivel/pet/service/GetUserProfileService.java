/*
 * Fetches the caller's own profile by GET, with the uuid as the only parameter and a
 * UserProfileParser to read the response. The fields are assigned before start(), so they are
 * already set when RequestService receives this object.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * ユーザープロフィールの参照
 */
public class GetUserProfileService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self";
    }

    public void requestAPI(ICallBackService pCallBackService, String pUUid) {
        mCallBackService = pCallBackService;
        mParserInfo = new UserProfileParser();
        mListParam = new Hashtable<>();
        // pUUid must be non-null, or Hashtable.put throws NullPointerException.
        mListParam.put("uuid", pUUid);
        RequestService service = new RequestService(this, this);
        service.start();
    }


}
