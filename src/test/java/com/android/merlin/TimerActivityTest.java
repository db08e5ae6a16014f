package com.android.merlin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    private static final String RMC = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
    private static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";

    // The test's tracking server on 127.0.0.1 reads each connection on its own thread: `received`
    // gets every byte as it comes, `closed` what each connection sent once the app closed it.
    private ServerSocket server;
    /**
     * StringBuffer is synchronized, because several reader threads append to it while the test
     * thread reads it.
     */
    private final StringBuffer received = new StringBuffer();
    /**
     * A blocking queue lets reader threads add entries while waitUntil polls them.
     */
    private final BlockingQueue<String> closed = new LinkedBlockingQueue<>();
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MerlinForAndroid_Settings", Context.MODE_PRIVATE);
    private TimerActivity activity;

    @Before
    public void startServer() throws IOException {
        // These statics outlive a test. rmc null means no GPS fix has been captured yet.
        MenuActivity.rmc = null;
        MenuActivity.debug_mode = false;
        // Port 0 lets the system pick a free port. Binding to loopback only keeps the server
        // local.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket connection = server.accept();
                    new Thread(() -> read(connection)).start();
                }
            } catch (IOException serverClosed) {
            }
        }).start();
        // This must be committed before launch, since TimerActivity reads the address and port
        // when it is built.
        settings.edit().putString("server_ip", "127.0.0.1").putInt("server_port", server.getLocalPort()).commit();
    }

    private void read(Socket connection) {
        StringBuilder text = new StringBuilder();
        try (Socket s = connection; InputStream in = s.getInputStream()) {
            // A connection lands in `closed` only when the app closes it and read returns -1. Each
            // byte is cast to a char, so only ASCII text comes through unchanged.
            for (int c; (c = in.read()) != -1; received.append((char) c)) {
                text.append((char) c);
            }
            closed.add(text.toString());
        } catch (IOException e) {
        }
    }

    // The timer runs for the life of the process, so each test stops its own.
    @After
    public void stopTimerAndServer() throws Exception {
        // myTimer is a private field reached by name. If it is renamed, every test fails here.
        Field timer = TimerActivity.class.getDeclaredField("myTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(activity)).cancel();
        server.close();
    }

    private void launch(int rate) {
        settings.edit().putString("merlin_uid", "00777").putInt("merlin_rate", rate).commit();
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
    }

    // Leaves the main looper alone: the ticks run on the timer's own thread.
    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        // This waits at most 100 × 50 ms = 5 s, then fails unless the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private void gps(String sentence) {
        locationManager().simulateNmeaMessage(sentence, System.currentTimeMillis());
        // Idling runs the NMEA callbacks that Robolectric posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int nmeaListeners() {
        try {
            // This reads a private Robolectric field to count the registered NMEA listeners, so it
            // depends on how Robolectric names that field.
            Field transports = ShadowLocationManager.class.getDeclaredField("nmeaMessageTransports");
            transports.setAccessible(true);
            return ((List<?>) transports.get(locationManager())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launchLoadsSettingsShowsSplashThenOpensMenu() throws Exception {
        launch(3600);
        assertEquals("127.0.0.1", MenuActivity.server_ip);
        assertEquals(server.getLocalPort(), MenuActivity.server_port);
        assertEquals("00777", MenuActivity.merlin_uid);
        assertEquals(3600, MenuActivity.merlin_rate);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageview)).getDrawable());
        // Right after setup the splash is still showing; finishing comes later, off the main
        // looper.
        assertFalse(activity.isFinishing());

        waitUntil(activity::isFinishing);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchUsesDefaultsWhenNothingOrANonPositiveRateIsSaved() {
        // Only a rate of 0 is saved and no id, so both the id and the rate fall back to defaults.
        settings.edit().putInt("merlin_rate", 0).commit();
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        assertEquals("00100", MenuActivity.merlin_uid);
        assertEquals(30, MenuActivity.merlin_rate);
    }

    @Test
    public void ticksCloseEachSocketSendNothingBeforeRmcThenSendFramedRmc() throws Exception {
        // 70000 is above 65535, the highest TCP port, so the first tick cannot open its socket.
        settings.edit().putInt("server_port", 70000).commit();
        launch(1);
        Thread.sleep(300);
        // The first tick met a port out of range; the timer goes on with the next one.
        MenuActivity.server_port = server.getLocalPort();
        waitUntil(() -> closed.size() >= 3);
        // Three connections are opened and closed with no data while rmc is still null.
        assertEquals("", received.toString());
        assertEquals(1, nmeaListeners());

        gps(RMC);
        // The exact frame is fixed: "!", the RMC sentence, the fields the app appends, then "~".
        waitUntil(() -> closed.contains("!" + RMC + ",00,U00777,207,00,*53~"));
    }

    @Test
    public void onlyRmcSentencesAreCaptured() throws Exception {
        launch(3600);
        // The listener is registered after launch, so GGA sent earlier would reach no one.
        waitUntil(() -> nmeaListeners() == 1);
        gps(GGA);
        assertNull(MenuActivity.rmc);
        assertFalse(MenuActivity.debug_mode);

        gps(RMC);
        assertEquals(RMC, MenuActivity.rmc);
        // The first captured RMC also turns debug_mode on.
        assertTrue(MenuActivity.debug_mode);
        gps(GGA);
        // A later GGA leaves the captured RMC in place.
        assertEquals(RMC, MenuActivity.rmc);
    }
}
