package com.android.merlin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Reads and writes a "silentMode" flag in the same preferences file the other screens use.
 */
public class TestActivity extends Activity {

	public static final String PREFS_NAME = "MerlinForAndroid_Settings"; // name space for containing our preferences
	private boolean mSilentMode;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle state){
		super.onCreate(state);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Missing keys give false; the value is kept for onStop.
		mSilentMode = settings.getBoolean("silentMode", false);

	}    

	protected void onStop(){
		super.onStop();   

		// Our preferences aren't stored in the bundle, so we store them differently.
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("silentMode", mSilentMode);

		// Commit the edits!
		editor.commit();        
	}    
}
