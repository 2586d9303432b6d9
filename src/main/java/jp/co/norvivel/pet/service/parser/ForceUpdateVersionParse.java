/*
 * Passes the incoming JSON to the inherited parserJsonToObject with ForceUpdateVersionInfo as the
 * target class and returns that result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.ForceUpdateVersionInfo;
import jp.quademex.service.BaseParse;

public class ForceUpdateVersionParse extends BaseParse {


	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, ForceUpdateVersionInfo.class);
	}

}
