// Stand-in for Google Play licensing (LVL) LicenseChecker and the licence server behind it:
// there is no server here, so every check is refused as not licensed.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
