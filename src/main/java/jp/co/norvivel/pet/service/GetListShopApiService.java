/*
 * Fetches the shops and dog cafes around the user for one area type with a GET request, parsed by
 * GetListShopParser. The area type decides whether coordinates go with the request, which ties
 * this service to the area constants in MapManager.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.global.MapManager;
import jp.co.norvivel.pet.service.parser.GetListShopParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class GetListShopApiService extends BaseHttpService {
    public void requestAPI(ICallBackService pCallBackService,
                           String uuid, String pAreaType,
                           final String longitude, final String latitude) {
        mCallBackService = pCallBackService;
        mParserInfo = new GetListShopParser();
        mListParam = new Hashtable<>();
        mListParam.put("uuid", uuid);
        // pAreaType must not be null, since equals is called on it below.
        mListParam.put("area_type", pAreaType);
        // Coordinates are only sent for area types other than resident ("1") and my area ("2")
        if (!pAreaType.equals(MapManager.AREA_TYPE_RESIDENT_AREA)
                && !pAreaType.equals(MapManager.AREA_TYPE_MY_AREA)) {
            mListParam.put("latitude", latitude);
            // For example, area type "3" sends latitude and longitude as passed, while "1" ignores
            // both arguments.
            mListParam.put("longtitude", longitude);
        }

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
        return "https://api.petservice.example/phase3/api_new/api/v1/users/self/shop_dogcafes";
    }
}
