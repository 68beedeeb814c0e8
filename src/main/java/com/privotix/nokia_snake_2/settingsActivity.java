package com.privotix.nokia_snake_2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. It writes the default shared preferences that loadPrefs in
 * NokiaSnake2Activity reads again when the game comes back (onRestart).
 */
public class settingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
