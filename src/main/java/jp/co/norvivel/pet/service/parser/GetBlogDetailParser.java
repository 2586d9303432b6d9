/*
 * Passes the incoming JSON to the inherited parserJsonToObject with BlogDetail as the target class
 * and returns its result.
 */
package jp.co.norvivel.pet.service.parser;

import jp.co.norvivel.pet.service.entity.BlogDetail;
import jp.quademex.service.BaseParse;

public class GetBlogDetailParser extends BaseParse {

	@Override
	public Object parseObjectJson(Object objectJson) throws Exception {
		return parserJsonToObject(objectJson, BlogDetail.class);
	}
}
