/*
 * Fetches one page of campaign news for a user with a GET request, parsed by the same
 * CompaignsParser that GetPickupListService uses. requestAPI sets every field before it starts the
 * RequestService that reads this object.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.CompaignsParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetNewsService extends BaseHttpService {
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/campaigns/news";
    }

    public void requestAPI(ICallBackService pCallBackService,
                           String userId, String pageNumber) {
        mCallBackService = pCallBackService;
        mParserInfo = new CompaignsParser();

        mListParam = new Hashtable<>();
        // The userId argument goes out under the key "uuid".
        mListParam.put("uuid", userId);
        // The page number is passed through as a string without any checks.
        mListParam.put("page", pageNumber);

        RequestService loadService =
                new RequestService(this, this);
        loadService.start();
    }
}
