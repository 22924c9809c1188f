// Stand-in for the ad service's AdSize: the ad library is not served here and an ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size: only the standard banner is used.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
