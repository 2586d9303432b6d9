/*
 * Edits a pet profile by PUT. requestAPI fills the body parameters as RegisterUserPetService does,
 * but the pet id travels separately in mListParamInLink, keyed by the placeholder in the endpoint
 * that getRequestUrl returns.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.UserProfileParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * ペットプロフィールの編集
 */
public class UpdateUserPetService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PutType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/pets/:pet_id";
    }

    public void requestAPI(ICallBackService pCallBackService, String pUuID, String pPetId, String pAdopt,
            String pPetName, String pBirthday, String pType, String pGender, String pImgProfile) {
        mCallBackService = pCallBackService;
        // UserProfileParser reads the reply here, not the RegisterUserPetParser used when the pet
        // is created.
        mParserInfo = new UserProfileParser();
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuID);
        mListParam.put("adopt", pAdopt);
        mListParam.put("name", pPetName);
        mListParam.put("birthday", pBirthday);
        mListParam.put("kind", pType);
        mListParam.put("sex", pGender);
        mListParam.put("image", pImgProfile);
        // URL中の:pet_idを置き換える
        mListParamInLink = new Hashtable<>();
        // The key is the same :pet_id text that appears in getRequestUrl. Renaming one without the
        // other breaks their match.
        mListParamInLink.put(":pet_id", pPetId);
        RequestService service = new RequestService(this, this);
        service.start();
    }

}
