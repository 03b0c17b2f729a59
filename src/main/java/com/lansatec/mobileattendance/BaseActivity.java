/*
 * Base screen for the attendance app that gives subclasses a 35-second wait dialog, a fetch of
 * live-check rules saved into preferences, and location tracking. Location updates from the GPS
 * and network providers arrive on the main looper in one listener. That listener sets the shared
 * latitude, altitude and signLocation fields, then calls the subclass's notifyLoc. getLocation
 * registers the listener and stopLocation removes it. The rules fetch makes its network call off
 * the main thread and writes preferences back on it.
 */
package com.lansatec.mobileattendance;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import cn.lansatec.util.PreferencesUtils;

import com.lansatec.mobileattendance.util.AlertDialog;
import com.lansatec.mobileattendance.util.AlertUtil;
import com.lansatec.mobileattendance.util.HttpUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

	/**
	 * Created in onCreate, so it is null until super.onCreate has run.
	 */
	protected Dialog dialog;

	/**
	 * Set by the location listener; both stay 0.0 until the first location update.
	 */
	protected double latitude, altitude;
	/**
	 * Holds the address line of the last update, or "latitude,longitude" text when no address is
	 * found; it is empty until an update arrives.
	 */
	protected String signLocation = "";

	// 位置监听: 记下坐标和地址后通知子类
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			altitude = location.getAltitude();
			String line = null;
			try {
				// Asks for at most one result on the main looper thread; any exception, such as no
				// geocoder backend or no network, leaves line null.
				List<Address> addresses = new Geocoder(BaseActivity.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if(addresses != null && !addresses.isEmpty()){
					line = addresses.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 没有地址时用坐标
			signLocation = line != null ? line : location.getLatitude() + "," + location.getLongitude();
			// Runs after the fields are set, so the subclass reads the new values; with both
			// providers on, it can run once for each provider's update.
			notifyLoc();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 等待框, 超时提示网络不可用
		dialog = AlertDialog.createAlertDialog(this, "请稍后...", 35 * 1000, new AlertDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(Dialog dialog) {
				// By this point AlertDialog has already dismissed the dialog, so only the toast is
				// added here.
				AlertUtil.ToastMessageShort(getApplicationContext(), "网络连接不可用!");
			}
		});
	}

	/**
	 * 获取活体检测规则, 存入 pref_live_count / pref_live_group
	 */
	public void getLiveRules(String mobileNo) {
		// Declared final so the anonymous task can read it in doInBackground.
		final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobileNo", mobileNo));
		new AsyncTask<String, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(String... arg0) {
				JSONObject result = null;
				try {
					// Any failure, including a non-200 status or a body that is not JSON, is
					// caught and becomes a null result.
					result = HttpUtil.post("https://attendance-server.example/mobile/getLiveRules", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// Only status 0 is stored; a null result or any other status leaves the earlier
				// preferences in place.
				if(result != null && result.optInt("status") == 0){
					JSONObject data = result.optJSONObject("data");
					// A missing liveCount or liveGroup field stores 0 or the empty string.
					PreferencesUtils.putInt(BaseActivity.this, "pref_live_count", data.optInt("liveCount"));
					PreferencesUtils.putString(BaseActivity.this, "pref_live_group", data.optString("liveGroup"));
				}
			}
		}.execute("");
	}

	/**
	 * 开始定位 (GPS 和网络)
	 */
	public void getLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The true flag lists only enabled providers, so a disabled GPS is skipped rather than
		// requested.
		List<String> providers = lm.getProviders(true);
		try {
			if(providers.contains(LocationManager.GPS_PROVIDER)){
				// Updates come at most every 5 seconds with no minimum distance, delivered on the
				// main looper.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener, Looper.getMainLooper());
			}
			if(providers.contains(LocationManager.NETWORK_PROVIDER)){
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Removes this one listener from every provider it was registered with.
		lm.removeUpdates(locationListener);
	}

	/**
	 * 位置更新后回调
	 */
	public abstract void notifyLoc();
}
