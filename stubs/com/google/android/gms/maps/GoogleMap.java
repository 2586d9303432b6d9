// Stand-in for Google Maps' map (Google Play services): keeps markers, camera and the marker click listener in memory, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private OnMarkerClickListener mOnMarkerClickListener;

	public void clear() {
		mMarkers.clear();
	}

	/**
	 * Ignores the type; the real map switches tiles.
	 */
	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** The camera goes to the update at once, as moveCamera does. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.applyTo(mCameraPosition);
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getIcon());
		mMarkers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	/** A tap on the marker: hands it to the click listener, as the map would. */
	public boolean performMarkerClick(Marker marker) {
		// Returning false or no listener does nothing more; the real map then centres on the
		// marker and opens its info window.
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}
}
