package jp.co.norvivel.pet.ui.widgets.wheelpiker;

/**
 * Receives one selected value from each of three wheels.
 */
public interface OnWheelPickerSelectedListener {

	/**
	 * Called with the values selected on the wheel pickers.
	 */
	void OnWheelPickerSelected(int left, int center, int right);
}
