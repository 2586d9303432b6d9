/*
 * Passes the incoming JSON to the inherited parserJsonToObject with Compaign as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.Compaign;
import jp.quademex.service.BaseParse;

public class CompaignsParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, Compaign.class);
	}
}
