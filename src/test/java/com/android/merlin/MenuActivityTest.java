package com.android.merlin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own MenuActivity.
     */
    private final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

    private String screenOpenedBy(int button) {
        menu.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call reads only the
        // latest click's screen. It gives null, and this line then throws, if the click started
        // nothing.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsButtonsOpenTheirScreens() {
        assertEquals(ConfigMerlinActivity.class.getName(), screenOpenedBy(R.id.m_config));
        assertEquals(ConfigServerActivity.class.getName(), screenOpenedBy(R.id.server_ip));
    }

    @Test
    public void debugButtonsSetTheSharedFlag() {
        menu.findViewById(R.id.debugger_on).performClick();
        assertTrue(MenuActivity.debug_mode);
        menu.findViewById(R.id.debugger_off).performClick();
        assertFalse(MenuActivity.debug_mode);
    }

    // A security manager turns the process's exit into an exception, so the test run goes on.
    @Test
    public void exitEndsTheProcess() {
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets everything but exit through.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> menu.findViewById(R.id.exit).performClick());
            // The message carries the status passed to exit, so this checks the app exits with 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally lets later tests and the JVM exit normally.
            System.setSecurityManager(null);
        }
    }
}
