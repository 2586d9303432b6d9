/*
 * Passes the incoming JSON to the inherited parserJsonToObject with GroupTheme as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.GroupTheme;
import jp.quademex.service.BaseParse;

public class GroupThemeParse extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, GroupTheme.class);
	}
}
