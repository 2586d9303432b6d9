// Stand-in for Google Maps' marker (Google Play services): a position and icon on the in-memory map.
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;

	public Marker(LatLng position, BitmapDescriptor icon) {
		mPosition = position;
		mIcon = icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/**
	 * The real Marker has no icon getter.
	 */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
