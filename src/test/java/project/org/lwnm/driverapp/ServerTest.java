/*
 * Base for tests that run the app under Robolectric against a RidesServer, which is started from a
 * JSON state written to a per-test temporary folder. serve has to be called before the screen
 * sends a request, because it points the "rides.server" property, which AccessService.server
 * reads, at the new server. Any server that was started is stopped after each test.
 */
package project.org.lwnm.driverapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ridesserver.RidesServer;

/**
 * Runs the app against the rides server stand-in, started from a state file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    RidesServer server;

    void serve(String state) throws Exception {
        // newFile throws if the file already exists, so serve can be called at most once per test.
        File file = folder.newFile("state.json");
        Files.write(file.toPath(), state.getBytes(StandardCharsets.UTF_8));
        server = new RidesServer(file.getPath());
        System.setProperty("rides.server", server.address());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the same "app_preference" file that the app uses, through the test application.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main thread, frames included, until the condition holds while answers come in.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds, each advancing the looper's clock by 20 ms and sleeping 10 ms
        // of real time. That is about five seconds of real waiting before the final assertion
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives network threads time to post their answers, which the looper
            // runs in the next round.
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
