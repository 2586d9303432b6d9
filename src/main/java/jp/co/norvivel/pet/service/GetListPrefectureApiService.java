/*
 * Fetches the prefecture list with a GET request that has no parameters. requestApi only sets the
 * callback and a GetListPrefectureParser, then starts a RequestService built on this object, which
 * supplies the request type and URL.
 */
package jp.co.norvivel.pet.service;

import jp.co.norvivel.pet.service.parser.GetListPrefectureParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetListPrefectureApiService extends BaseHttpService {

    public void requestApi(ICallBackService pCallBackService) {
        mCallBackService = pCallBackService;
        mParserInfo = new GetListPrefectureParser();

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
        return "https://api.petservice.example/phase3/api_new/api/v1/states";
    }
}
