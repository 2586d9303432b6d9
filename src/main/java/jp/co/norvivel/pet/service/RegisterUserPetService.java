/*
 * Registers a pet for the user by POST. requestAPI maps its seven data arguments onto the server's
 * field names, sets a RegisterUserPetParser and the callback, then starts a RequestService with
 * this object.
 */
package jp.co.norvivel.pet.service;

import java.util.Hashtable;

import jp.co.norvivel.pet.service.parser.RegisterUserPetParser;
import jp.quademex.service.BaseHttpService;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.RequestService;

/**
 * ユーザーペットの登録
 */
public class RegisterUserPetService extends BaseHttpService {

    @Override
    protected RequestType getTypeRequest() {
        return RequestType.PostType;
    }

    @Override
    protected String getRequestUrl() {
        return "https://api.example/phase3/api_new/api/v1/users/self/pets";
    }

    public void requestAPI(ICallBackService pCallBackService, String pUuid, String pAdopt, String pPetName,
            String pBirthday, String pType, String pGender, String pImgProfile) {
        mCallBackService = pCallBackService;
        mParserInfo = new RegisterUserPetParser();
        // Local names differ from the wire keys: pPetName goes out as name, pType as kind, pGender
        // as sex and pImgProfile as image. Every value must be non-null for Hashtable.put.
        mListParam = new Hashtable<>();
        mListParam.put("uuid", pUuid);
        mListParam.put("adopt", pAdopt);
        mListParam.put("name", pPetName);
        mListParam.put("birthday", pBirthday);
        mListParam.put("kind", pType);
        mListParam.put("sex", pGender);
        mListParam.put("image", pImgProfile);
        RequestService service = new RequestService(this, this);
        service.start();
    }

}
