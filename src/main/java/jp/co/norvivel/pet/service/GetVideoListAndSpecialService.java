/*
 * Issues a GET to the videos endpoint with a single parameter. The result goes to a
 * UserProfileParser and the given callback through the same inherited fields the other services
 * use.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetVideoListAndSpecialService extends BaseHttpService {
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/videos";
    }

    public void requestAPI(ICallBackService pCallBackService, String pId) {
        mCallBackService = pCallBackService;
        mParserInfo = new UserProfileParser();
        mListParam = new Hashtable<>();
        // The id goes out under the key uuid.
        mListParam.put("uuid", pId);
        RequestService service = new RequestService(this, this);
        service.start();
    }
}
