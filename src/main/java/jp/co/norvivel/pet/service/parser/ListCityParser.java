/*
 * Passes the incoming JSON to the inherited parserJsonToObject with City as target class,
 * returning its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.City;
import jp.quademex.service.BaseParse;

public class ListCityParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, City.class);
	}
}
