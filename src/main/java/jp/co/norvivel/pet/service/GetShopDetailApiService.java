/*
 * Fetches the details of one shop with a GET request, sending the shop ID and a blog ID as query
 * parameters rather than path tokens, and reads the response with GetShopDetailParser.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetShopDetailParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetShopDetailApiService extends BaseHttpService {

    public void requestApi(ICallBackService pCallBackService,
                           String pShopId, String pBlogId) {
        mCallBackService = pCallBackService;

        mListParam = new Hashtable<String, String>();
        mListParam.put("shop_id", pShopId);
        mListParam.put("blog_id", pBlogId);
        // Here the parser is set after the parameters; the order does not matter as long as all
        // fields are set before the RequestService starts.
        mParserInfo = new GetShopDetailParser();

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
        return "https://api.petservice.example/phase3/api_new/api/v1/shops/detail";
    }
}
