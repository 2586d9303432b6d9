/*
 * Holds a category's name and origin id, filled from the JSON keys "name" and "origin_id"; both
 * fields start as empty strings.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * CategoryInfo is a category of a shop or blog; its origin id (1..16) chooses the map icon.
 */
public class CategoryInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	@JsonAnnotation(key = "name")
	private String mCategoryName = "";
	@JsonAnnotation(key = "origin_id")
	private String mCategoryOriginID = "";

	public String getCategoryName() {
		return mCategoryName;
	}

	public String getCategoryOriginID() {
		return mCategoryOriginID;
	}
}
