// Stand-in for Google Play licensing (LVL) StrictPolicy.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
