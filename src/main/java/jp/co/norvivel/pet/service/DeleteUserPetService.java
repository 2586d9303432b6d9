/*
 * Sends a delete request for one of the user's pets. requestAPI records the callback, a
 * UserProfileParser for the response, the uuid parameter and the pet ID. It then starts a
 * RequestService with this object, which supplies the request type and URL.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

public class DeleteUserPetService extends BaseHttpService {
    public void requestAPI(ICallBackService pCallBackService,
                           String uuid, String pet_id) {
        mCallBackService = pCallBackService;
        mParserInfo = new UserProfileParser();
        mListParam = new Hashtable<>();
        mListParam.put("uuid", uuid);

        mListParamInLink = new Hashtable<>();
        // Keyed by the same ":pet_id" token that appears in the URL from getRequestUrl.
        mListParamInLink.put(":pet_id", pet_id);

        RequestService loadService =
                new RequestService(this, this);
        loadService.start();
    }

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.DeleteType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.petservice.example/phase3/api_new/api/v1/users/self/pets/delete/:pet_id";
    }
}
