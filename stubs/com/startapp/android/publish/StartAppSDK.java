/*
 * Stand-in for the StartApp ad SDK, which no package registry serves. It shows no ad; each call
 * is only logged, under the tag "StartApp", so a run can see it.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String devId, String appId) {
		Log.i(StartAppAd.TAG, "init");
	}
}
