/*
 * Stand-in for the MobileCore ad SDK, which no package registry serves. It shows no ad; each call
 * is only logged, under the tag "MobileCore", so a run can see it.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class MobileCore {

	static final String TAG = "MobileCore";

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { STICKEEZ, INTERSTITIAL, DIRECT_TO_MARKET, NATIVE_ADS }

	public static void init(Activity activity, String devHash, UserProperties user,
			LOG_TYPE logType, AD_UNITS... adUnits) {
		Log.i(TAG, "init " + logType + " " + Arrays.toString(adUnits));
	}

	public static void showInterstitial(Activity activity, Object callback) {
		Log.i(TAG, "showInterstitial");
	}

	public static void refreshOffers() {
		Log.i(TAG, "refreshOffers");
	}

	/** No stickee is ever loaded by the stand-in. */
	public static boolean isStickeeReady() {
		Log.i(TAG, "isStickeeReady");
		return false;
	}

	public static void showStickee(Activity activity) {
		Log.i(TAG, "showStickee");
	}
}
