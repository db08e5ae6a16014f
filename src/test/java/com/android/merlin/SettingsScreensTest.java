package com.android.merlin;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// ConfigMerlinActivity and ConfigServerActivity: each shows two shared fields and saves them.
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * This is the same file name the app uses. The contains() checks below need it to hold nothing
     * from an earlier test.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MerlinForAndroid_Settings", Context.MODE_PRIVATE);
    private Activity screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are typed before the single save click, as a user would enter them.
     */
    private void save(int first, String firstText, int second, String secondText) {
        ((TextView) screen.findViewById(first)).setText(firstText);
        ((TextView) screen.findViewById(second)).setText(secondText);
        screen.findViewById(R.id.save).performClick();
    }

    private void openMerlinSettings() {
        // The screen shows the static values when it is built, so they are set first. That also
        // resets statics left over from another test.
        MenuActivity.merlin_uid = "00100";
        MenuActivity.merlin_rate = 30;
        screen = Robolectric.buildActivity(ConfigMerlinActivity.class).setup().get();
    }

    /**
     * This is the same as above for the server screen: the statics must be set before the build.
     */
    private void openServerSettings() {
        MenuActivity.server_ip = "localhost";
        MenuActivity.server_port = 5255;
        screen = Robolectric.buildActivity(ConfigServerActivity.class).setup().get();
    }

    @Test
    public void merlinSaveKeepsIdAndRateForTheNextLaunch() {
        openMerlinSettings();
        assertEquals("00100", text(R.id.veh_id));
        assertEquals("30", text(R.id.update_int));
        // The rate field holds text, and saving stores the number parsed from it, so "5" becomes
        // 5.
        save(R.id.veh_id, "00777", R.id.update_int, "5");
        assertEquals("00777", MenuActivity.merlin_uid);
        assertEquals(5, MenuActivity.merlin_rate);
        assertEquals("00777", settings.getString("merlin_uid", null));
        assertEquals(5, settings.getInt("merlin_rate", 0));
    }

    @Test
    public void merlinEmptyRateIsRefusedAndChangesNothing() {
        openMerlinSettings();
        // The id is valid here and only the rate is empty.
        save(R.id.veh_id, "00777", R.id.update_int, "");
        assertEquals("Invalid update rate", ShadowToast.getTextOfLatestToast());
        // The id is unchanged as well, so the rate is checked before either field is assigned.
        assertEquals("00100", MenuActivity.merlin_uid);
        assertEquals(30, MenuActivity.merlin_rate);
        // A refused save writes nothing to the settings file.
        assertFalse(settings.contains("merlin_uid"));
    }

    @Test
    public void serverSaveKeepsAddressAndPortForTheNextLaunch() {
        openServerSettings();
        assertEquals("localhost", text(R.id.server_ip));
        assertEquals("5255", text(R.id.server_port));
        save(R.id.server_ip, "127.0.0.1", R.id.server_port, "6000");
        assertEquals("127.0.0.1", MenuActivity.server_ip);
        assertEquals(6000, MenuActivity.server_port);
        assertEquals("127.0.0.1", settings.getString("server_ip", null));
        assertEquals(6000, settings.getInt("server_port", 0));
    }

    @Test
    public void serverEmptyPortIsRefusedAndChangesNothing() {
        openServerSettings();
        // The address is valid and only the port is empty.
        save(R.id.server_ip, "127.0.0.1", R.id.server_port, "");
        assertEquals("Invalid port", ShadowToast.getTextOfLatestToast());
        assertEquals("localhost", MenuActivity.server_ip);
        assertEquals(5255, MenuActivity.server_port);
        assertFalse(settings.contains("server_ip"));
    }
}
