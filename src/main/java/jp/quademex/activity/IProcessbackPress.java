package jp.quademex.activity;

/**
 * @discription Xử lý sự kiện nút back.
 *
 */
public interface IProcessbackPress {
	/**
	 * @discription SaveStage object lưu lại data 
	 *   String pNameFragment, Object  pData, EActionFragment pActionFragment, Class<? extends BaseFragment> pclass, ETabBelong tabBelong
	 */
	public void onProcessbackPress(BaseActivity.SaveStageObject stageObject);
}
