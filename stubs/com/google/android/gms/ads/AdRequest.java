// Stand-in for the ad service's AdRequest: the ad library is not served here and an ad service is not rebuilt.
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request; it carries nothing, as no ad is fetched here.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
