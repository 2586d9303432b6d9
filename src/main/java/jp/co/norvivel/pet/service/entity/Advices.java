/*
 * Groups two BaseFitAdvice records under the base_advice and fit_advice keys. Both start as new
 * empty objects, so the getters return non-null unless a setter is given null.
 */
package jp.co.norvivel.pet.service.entity;

import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

public class Advices extends BaseInfo{
	@JsonAnnotation(key = "base_advice")
	private BaseFitAdvice mBaseAdvice = new BaseFitAdvice();
	
	@JsonAnnotation(key = "fit_advice")
	private BaseFitAdvice mFitAdvice = new BaseFitAdvice(); 
	public BaseFitAdvice getBaseAdvice() {
		return mBaseAdvice;
	}
	public void setBaseAdvice(BaseFitAdvice mBaseAdvice) {
		this.mBaseAdvice = mBaseAdvice;
	}
	public BaseFitAdvice getFitAdvice() {
		return mFitAdvice;
	}
	public void setFitAdvice(BaseFitAdvice mFitAdvice) {
		this.mFitAdvice = mFitAdvice;
	}
}
