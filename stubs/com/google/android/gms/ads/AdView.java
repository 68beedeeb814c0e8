// Stand-in for the Google Mobile Ads banner view: no ad service is reached here, so the view stays
// empty and only records that a banner was requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(final AdRequest request) {
		Log.d("AdView", "banner requested");
	}
}
