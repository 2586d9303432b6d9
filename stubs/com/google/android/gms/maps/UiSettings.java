// Stand-in for Google Maps' UI settings (Google Play services): the map draws no controls, so nothing is kept.
package com.google.android.gms.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
