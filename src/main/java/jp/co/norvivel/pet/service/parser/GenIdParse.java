/*
 * Passes the incoming JSON to the inherited parserJsonToObject with GenIdInfo as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.GenIdInfo;
import jp.quademex.service.BaseParse;

public class GenIdParse extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, GenIdInfo.class);
	}
}
