/*
 * Tracks the device position and turns it into city, admin-area and country names. The constructor
 * stores the Context and calls getLocation. That method picks a provider, seeds the position from
 * the last known fix and registers this object for updates, and each onLocationChanged call then
 * overwrites mLocation. All getters read mLocation, so they reflect the latest fix at call time
 * and return null or an empty string before any fix arrives. stopUsingGPS unregisters the
 * listener, and until it is called, updates keep arriving.
 */
package jp.co.norvivel.pet.common.googlemap;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyCurrentLocation extends Service implements LocationListener {
	  // 自身のアプリケーションコンテキスト
	 private Context mContext;
	  // 市区町村名・都道府県名・国名
	 private String mCityName = "";
	 private String mStateName = "";
	 private String mCountryName = "";
	  // 現在位置
	 private Location mLocation;
	  // 緯度
	 private Double mLatitude;
	  // 経度
	 private Double mLongitude;
	 protected LocationManager locationManager;
	 String provider;
	 
	  // GPSの利用フラグ
	 public boolean isGPSEnable = false;
	  // ネットワークの利用フラグ
	 private boolean isNetWorkEnable = false;
	  // GPSなどの位置情報が取得できるかどうかのフラグ
	 private boolean canGetLocation = false;

	  // 位置情報更新最小距離 10m
	 private long MIN_DISTANCE_CHANGE_FOR_UPDATE = 10;
	  // 位置情報更新最短時間 1000 * 60 1分
	 private long MIN_TIME_UPDATE = 1000 * 60 * 1; 
	
	public MyCurrentLocation(Context context) {
		mContext = context;
		getLocation();
	}
	
	public void getLocation() {
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Criteria criteria = new Criteria();
		// Because enabledOnly is false, getBestProvider may return a provider that is switched
		// off. The empty criteria place no requirement on the choice.
		provider = locationManager.getBestProvider(criteria, false);

		if (provider != null && !provider.equals("")) {
			// Nothing is requested when GPS is off, even if a different provider was chosen, and
			// no message is shown in that case.
			if (isGPSEnable) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Asks for updates with a 20-second minimum interval and a 1-metre minimum
				// distance, delivered to onLocationChanged.
				locationManager.requestLocationUpdates(provider, 20000, 1, this);
		        // If the chosen provider has no cached fix, the network provider is tried and
		        // registered too, so both may feed onLocationChanged.
		        if (location == null) {
	                // 取得できなければネットワークから取得する
	                provider = LocationManager.NETWORK_PROVIDER;
	                location = locationManager.getLastKnownLocation(provider);
	                locationManager.requestLocationUpdates(provider, 20000, 1, this);
		        }
				// A cached fix is stored at once, so the getters work before the first live
				// update.
				if (location != null)
					onLocationChanged(location);
				else
					Toast.makeText(mContext, "位置情報を取得できませんでした", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "No Provider Found", Toast.LENGTH_SHORT).show();
		}
	 }

	  // 位置情報更新を止める
	 public void stopUsingGPS() {
	  // Guards against a call before locationManager is set. removeUpdates drops every
	  // registration of this listener, including the network one.
	  if (locationManager != null) {
	   locationManager.removeUpdates(MyCurrentLocation.this);
	  }
	 }

	  // 経度
	 public Double getLongitude() {
	  // Before any fix this returns null, the field's initial value. After that it caches and
	  // returns the longitude of the latest fix.
	  if (mLocation != null) {
	   mLongitude = mLocation.getLongitude();
	  }

	  return mLongitude;
	 }

	  // 緯度
	 public Double getLatitude() {
	  if (mLocation != null) {
	   mLatitude = mLocation.getLatitude();
	  }

	  return mLatitude;
	 }
	 
	 /**
	  * The positive button opens the system location settings, and both buttons close the dialog.
	  */
	 public void showSettingAlert() {
		 	AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		    builder.setMessage("GPSが無効になっています")
		           .setCancelable(false)
		           .setTitle("** GPSステータス **")
		           .setPositiveButton("GPS On",
		                new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
		                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                    mContext.startActivity(myIntent);
		                    dialog.cancel();
		                }
		           })
		          .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
		                     dialog.cancel();
		                }
		           });
		        AlertDialog alert = builder.create();
		        alert.show();
	 }
	 
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the Location is stored; coordinates and names are derived from it when a getter is
		// called.
		mLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Each call runs its own Geocoder lookup for one address on the calling thread. On an
	 * IOException or an empty result, the previous name is kept. A null locality is returned as
	 * "", so callers never receive null.
	 */
	public String getCityName() {
		if (mLocation != null) {
            Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addresses.size() > 0)
                	mCityName = addresses.get(0).getLocality();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return (mCityName == null) ? "" : mCityName;
	}
	
	/**
	 * Uses the same lookup as getCityName but reads the address's admin area.
	 */
	public String getStateName() {
		if (mLocation != null) {
            Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addresses.size() > 0)
                	mStateName = addresses.get(0).getAdminArea();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return (mStateName == null) ? "" : mStateName;
	}

	/**
	 * Uses the same lookup again and reads the country name, with the same null-to-empty rule.
	 */
	public String getCountryName() {
		if (mLocation != null) {
            Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addresses.size() > 0)
                	mCountryName = addresses.get(0).getCountryName();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		return (mCountryName == null) ? "" : mCountryName;
	}
}
