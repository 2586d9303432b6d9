// Stand-in for Google Maps' camera update (Google Play services): a new target and/or zoom for the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng mTarget;
	private final Float mZoom;

	/** A null target or zoom keeps the camera's own. */
	CameraUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	/**
	 * Exists only in this stub; the real update is opaque.
	 */
	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(mTarget != null ? mTarget : position.target,
				mZoom != null ? mZoom : position.zoom);
	}
}
