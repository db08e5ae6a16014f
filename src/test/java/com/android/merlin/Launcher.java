package com.android.merlin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its Android host (README: mvn test -Dtest=Launcher ...). It saves
 * the server settings as the settings screens would, launches TimerActivity as the launcher does, and
 * feeds the NMEA file to the location service one line a second as the GPS receiver would.
 * The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MerlinForAndroid_Settings", Context.MODE_PRIVATE).edit();
        // server_port must be given as a system property: without it Integer.getInteger gives
        // null, and unboxing it for putInt throws NullPointerException before anything is saved.
        settings.putString("server_ip", "127.0.0.1").putInt("server_port", Integer.getInteger("server_port"));
        if (System.getProperty("merlin_uid") != null) {
            settings.putString("merlin_uid", System.getProperty("merlin_uid"));
        }
        if (Integer.getInteger("merlin_rate") != null) {
            settings.putInt("merlin_rate", Integer.getInteger("merlin_rate"));
        }
        // commit writes before it returns, so TimerActivity finds these values when it is built
        // below.
        settings.commit();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        TimerActivity app = Robolectric.buildActivity(TimerActivity.class, launch).setup().get();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The nmea property is required and is read whole before the first line is fed.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("nmea")))) {
            System.out.println("GPS: " + line);
            shadowOf(gps).simulateNmeaMessage(line, System.currentTimeMillis());
            // Ten rounds of idling the main looper and sleeping 100 ms give about one second per
            // NMEA line, and they run the listener's posted work in between.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        // This is null when the splash has not yet moved on by the time the file runs out.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("The splash opened: " + (next == null ? "nothing yet" : next.getComponent().getClassName()));
    }
}
