/*
 * Passes the incoming JSON to the inherited parserJsonToObject with ListTheme as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.ListTheme;
import jp.quademex.service.BaseParse;

public class GetListThemeParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, ListTheme.class);
	}
}
