/*
 * Stand-in for the MobileCore ad SDK's user properties. It keeps nothing; each call is only
 * logged, under the tag "MobileCore", so a run can see it.
 */
package com.ironsource.mobilcore;

import android.util.Log;

public class UserProperties {

	public enum Gender { FEMALE }

	public enum AgeRange { _18_24 }

	public UserProperties setGender(Gender gender) {
		Log.i(MobileCore.TAG, "setGender " + gender);
		return this;
	}

	public UserProperties setAgeRange(AgeRange ageRange) {
		Log.i(MobileCore.TAG, "setAgeRange " + ageRange);
		return this;
	}
}
