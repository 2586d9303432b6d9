/*
 * Requests the full theme list with a GET to a fixed endpoint. The callback, a GetListThemeParser
 * and an adopt parameter are stored in inherited fields before a RequestService built on this
 * object is started.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.GetListThemeParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * 全てのテーマの取得
 */
public class GetThemeService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/themes";
    }

    /**
     * Each call replaces the fields set by any earlier call on the same instance.
     */
    public void requestAPI(ICallBackService pCallBackService, String pAdopt) {
        mCallBackService = pCallBackService;
        mParserInfo = new GetListThemeParser();
        mListParam = new Hashtable<>();
        mListParam.put("adopt", pAdopt);
        RequestService service = new RequestService(this, this);
        service.start();
    }

}
