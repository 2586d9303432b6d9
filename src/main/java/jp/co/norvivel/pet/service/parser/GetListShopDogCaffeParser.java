/*
 * Takes the "shops" member of the incoming JSON object and passes it to parserJsonToObject with
 * ShopInfo as target. Input that is not a JSONObject throws ClassCastException.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.ShopInfo;
import jp.quademex.service.BaseParse;

import net.minidev.json.JSONObject;

public class GetListShopDogCaffeParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {

		Object objectListShop = ((JSONObject) objectJson).get("shops");
		return parserJsonToObject(objectListShop, ShopInfo.class);
	}
}
