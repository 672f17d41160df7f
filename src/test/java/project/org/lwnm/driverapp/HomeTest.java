/*
 * Runs the home screen against a served state in which driver 7 is online or offline. It checks
 * which of the go-online and turn-offline buttons is shown, and that both the stored preference
 * and the server's online flag follow each step.
 */
package project.org.lwnm.driverapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {

    /**
     * Seeds the server state and the local preferences with the same status, so the screen starts
     * out consistent whichever of the two Home reads.
     */
    private void signedIn(String onlineStatus) throws Exception {
        serve("{\"7\": {\"first_name\": \"Ada\", \"online\": \"" + onlineStatus + "\"}}");
        preferences().edit().putString("driverId", "7").putString("onlineStatus", onlineStatus).commit();
    }

    @Test
    public void homeWelcomesAndTurnsOffline() throws Exception {
        signedIn("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        View goOnline = home.findViewById(R.id.go_online), turnOffline = home.findViewById(R.id.turn_offline);
        // await keeps idling the main looper until this toast is the latest one, so answers queued
        // in the meantime are handled before the buttons are checked.
        await(() -> "Welcome!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, goOnline.getVisibility());
        assertEquals(View.VISIBLE, turnOffline.getVisibility());

        turnOffline.performClick();
        await(() -> preferences().getString("onlineStatus", "").equals("0"));
        assertEquals("0", server.driver("7").getString("online"));
        assertEquals(View.VISIBLE, goOnline.getVisibility());
        assertEquals(View.GONE, turnOffline.getVisibility());

        // Sending Home to the background and back shows that the offline state is still shown
        // after a restart and resume.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, goOnline.getVisibility());
        assertEquals(View.GONE, turnOffline.getVisibility());
    }

    @Test
    public void goingOnlineShowsTurnOfflineBackHome() throws Exception {
        signedIn("0");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.go_online).performClick();
        Intent goOnline = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DriverOnline.class.getName(), goOnline.getComponent().getClassName());
        // Home is paused and stopped while DriverOnline runs, as it would be when covered by
        // another activity, so that its later restart and resume can read onlineStatus again.
        home.pause().stop();

        // Robolectric only records started intents, so the recorded intent is launched here by
        // hand.
        Robolectric.buildActivity(DriverOnline.class, goOnline).setup();
        await(() -> preferences().getString("onlineStatus", "").equals("1"));
        assertEquals("1", server.driver("7").getString("online"));

        home.restart().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.go_online).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.turn_offline).getVisibility());
    }
}
