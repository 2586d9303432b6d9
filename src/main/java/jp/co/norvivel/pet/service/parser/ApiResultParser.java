/*
 * Returns the incoming JSON object unchanged, with no conversion.
 */
package jp.co.norvivel.pet.service.parser;

import jp.quademex.service.BaseParse;

public class ApiResultParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return objectJson;
	}
}
