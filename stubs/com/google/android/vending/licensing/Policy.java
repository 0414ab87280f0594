// Stand-in for Google Play licensing (LVL) Policy: only the reason codes the app reads or is given.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x0231;
	int RETRY = 0x0123;
}
