/*
 * Callback type that receives an ObservableScrollView with its new and old scroll offsets.
 */
package jp.co.norvivel.pet.ui.customview;

public interface ScrollViewListener {
	public void onScrollEnded(ObservableScrollView oSview, int l, int t, int oldl, int oldt);
}
