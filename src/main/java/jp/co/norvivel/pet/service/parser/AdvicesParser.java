/*
 * Passes the incoming JSON to the inherited parserJsonToObject with Advices as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.Advices;
import jp.quademex.service.BaseParse;

public class AdvicesParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, Advices.class);
	}
}
