// Stand-in for the ZBar barcode scanner's scan result: the text read from the code.
package me.dm7.barcodescanner.zbar;

public class Result {
	private final String mContents;

	public Result(String contents) {
		mContents = contents;
	}

	public String getContents() {
		return mContents;
	}
}
