/*
 * Requests the theme list filtered by group. requestAPI fills the inherited callback, parser and
 * parameter fields, then hands this object to a RequestService and starts it. The overrides supply
 * the GET method, the endpoint and a true cache flag.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetListThemeParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * グループに合わせたテーマの取得サービス
 */
public class GetThemeByCategory extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/groupthemes/themes";
    }

    /**
     * A null pAdopt or groupId makes Hashtable.put throw NullPointerException before any request
     * starts.
     */
    public void requestAPI(ICallBackService pCallBackService, String pAdopt,String groupId) {
        mCallBackService = pCallBackService;
        mParserInfo = new GetListThemeParser();
        mListParam = new Hashtable<>();
        mListParam.put("adopt", pAdopt);
        mListParam.put("group_id", groupId);
        RequestService service = new RequestService(this, this);
        service.start();
    }

    @Override
    protected boolean isCache() {
        return true;
    }
}
