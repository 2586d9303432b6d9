/*
 * Asks the server whether the given app version must be force-updated, using a GET request whose
 * response goes to ForceUpdateVersionParse and then to the callback. All fields are set in
 * requestAPI before the RequestService starts, because that service is handed this object.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.ForceUpdateVersionParse;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/***
 * check force update version
 */

public class ForceUpdateVersionService extends BaseHttpService {
    @Override
    protected RequestType getTypeRequest() {
        return RequestType.GetType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/appversions/force_update";
    }

    public void requestAPI(ICallBackService pCallBackService,
                           String app_version) {
        mCallBackService = pCallBackService;
        mParserInfo = new ForceUpdateVersionParse();

        mListParam = new Hashtable<>();
        mListParam.put("app_version", app_version);
        // Sent as the fixed value "2" on every call.
        mListParam.put("os_operation", "2");

        RequestService loadService =
                new RequestService(this, this);
        loadService.start();
    }
}
