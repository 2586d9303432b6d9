/*
 * Passes the incoming JSON to the inherited parserJsonToObject with UserInfo as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.service.BaseParse;

public class UserProfileParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, UserInfo.class);
	}
}
