/*
 * Holds one pet kind's id and display text under the JSON keys "id" and "kind", with a getter and
 * setter for each; both start as empty strings.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * PetKind is one kind (breed) of dog or cat that a pet can be registered with.
 */
public class PetKind extends BaseInfo {
	private static final long serialVersionUID = 1L;

	@JsonAnnotation(key = "id")
	private String mId = "";
	@JsonAnnotation(key = "kind")
	private String mKind = "";

	public String getId() {
		return mId;
	}

	public void setId(String value) {
		this.mId = value;
	}

	public String getKind() {
		return mKind;
	}

	public void setKind(String value) {
		this.mKind = value;
	}
}
