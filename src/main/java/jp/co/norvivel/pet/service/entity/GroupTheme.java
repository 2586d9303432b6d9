/*
 * Holds a theme group's id and name under the JSON keys "group_id" and "group_name", both starting
 * as empty strings.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * GroupTheme is one of the groups that the themes are listed under.
 */
public class GroupTheme extends BaseInfo {
	private static final long serialVersionUID = 1L;

	@JsonAnnotation(key = "group_id")
	private String mGroupId = "";
	@JsonAnnotation(key = "group_name")
	private String mGroupName = "";
}
