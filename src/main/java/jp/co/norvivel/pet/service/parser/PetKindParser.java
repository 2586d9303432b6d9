/*
 * Passes the incoming JSON to the inherited parserJsonToObject with PetKind as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.PetKind;
import jp.quademex.service.BaseParse;

public class PetKindParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, PetKind.class);
	}
}
