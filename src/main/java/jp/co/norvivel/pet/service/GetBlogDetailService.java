/*
 * Fetches one shop blog entry with a GET request, passing the blog ID as a link parameter and
 * giving the response to GetBlogDetailParser and then to the callback.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetBlogDetailParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetBlogDetailService extends BaseHttpService {

    public void requestAPI(ICallBackService pCallBackService,
                 String pBlogId) {
        mCallBackService = pCallBackService;

        mListParamInLink = new Hashtable<String, String>();
        // The ":blog_id" key matches the token in the URL from getRequestUrl; no query parameters
        // are set.
        mListParamInLink.put(":blog_id", pBlogId);

        mParserInfo = new GetBlogDetailParser();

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
        return "https://api.petservice.example/phase3/api_new/api/v1/shops/blogs/:blog_id";
    }
}
