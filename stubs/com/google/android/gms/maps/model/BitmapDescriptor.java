// Stand-in for Google Maps' marker image (Google Play services): the drawable resource it was made from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/**
	 * Absent from the opaque real class.
	 */
	public int getResourceId() {
		return mResourceId;
	}
}
