package com.privotix.nokia_snake_2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad ready. Each loadAd call shows the ad prepared by the previous call,
 * if it has loaded, and requests the next one.
 */
public class InterstitialAdsController {
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private InterstitialAd interstitial;

	public InterstitialAdsController(final Activity activity) {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(AD_UNIT_ID);
	}

	public void loadAd() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
