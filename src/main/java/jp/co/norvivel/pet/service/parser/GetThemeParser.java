/*
 * Passes the incoming JSON to the inherited parserJsonToObject with ThemeInfo as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.ThemeInfo;
import jp.quademex.service.BaseParse;

public class GetThemeParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, ThemeInfo.class);
	}
}
