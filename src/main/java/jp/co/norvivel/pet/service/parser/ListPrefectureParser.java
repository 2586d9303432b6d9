/*
 * Passes the incoming JSON to the inherited parserJsonToObject with Prefecture as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.Prefecture;
import jp.quademex.service.BaseParse;

public class ListPrefectureParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, Prefecture.class);
	}
}
