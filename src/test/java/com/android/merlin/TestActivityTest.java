package com.android.merlin;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences(TestActivity.PREFS_NAME, Context.MODE_PRIVATE);

    private void openAndClose() {
        // Pausing and stopping drive the activity through onStop, where silentMode is written.
        Robolectric.buildActivity(TestActivity.class).setup().pause().stop();
    }

    @Test
    public void stopKeepsTheSavedSilentMode() {
        // This is committed before the activity is built, so the activity reads it.
        settings.edit().putBoolean("silentMode", true).commit();
        openAndClose();
        assertTrue(settings.getBoolean("silentMode", false));
    }

    @Test
    public void stopStoresFalseWhenNothingIsSaved() {
        openAndClose();
        // With nothing saved, stopping still writes the key, as false.
        assertTrue(settings.contains("silentMode"));
        assertFalse(settings.getBoolean("silentMode", true));
    }
}
