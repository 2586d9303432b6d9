/*
 * Passes the incoming JSON to the inherited parserJsonToObject with ShopDetailInfo as the target
 * class and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.ShopDetailInfo;
import jp.quademex.service.BaseParse;

public class GetShopDetailParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, ShopDetailInfo.class);
	}
}
