// Stand-in for the F.O.X ad measurement SDK's LtvManager: sends nothing, keeps the last LTV conversion for tests.
package jp.appAdForce.android;

public class LtvManager {
	/** Id of the last LTV conversion. */
	public static int sLastConversionId;

	/** The AdManager may be null. */
	public LtvManager(AdManager adManager) {
	}

	public void sendLtvConversion(int conversionId, String param) {
		sLastConversionId = conversionId;
	}
}
