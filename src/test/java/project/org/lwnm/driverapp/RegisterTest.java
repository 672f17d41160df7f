/*
 * Runs the registration screen: the field checks on the first window, then the picture choice and
 * submit on the second window against a served state. Each test opens a fresh Register activity
 * and points storage at the temporary folder, so an uploaded picture can be read back from disk.
 * Whether sign-up succeeds depends only on the state that is served.
 */
package project.org.lwnm.driverapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ServerTest {
    /**
     * These fixed bytes are served for the chosen picture's URI and later compared with the stored
     * file byte for byte.
     */
    private static final byte[] PICTURE = "a picture's bytes".getBytes();
    private Register activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(Register.class);
        // This is set after the activity is built. That is early enough, because the storage
        // upload reads the property only when it runs.
        System.setProperty("firebase.storage.dir", folder.getRoot().getPath());
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets all five first-window fields and presses next. Every call overwrites each field, so
     * earlier input never carries over.
     */
    private void fill(String kcNumber, String firstName, String lastName, String email, String password) {
        field(R.id.kcNumber2).setText(kcNumber);
        field(R.id.first_name).setText(firstName);
        field(R.id.last_name).setText(lastName);
        field(R.id.email).setText(email);
        field(R.id.pass).setText(password);
        activity.findViewById(R.id.nextWindow).performClick();
    }

    private void signUp(String email) {
        // The password has spaces around it. The sign-up test expects the server to receive it
        // trimmed, as "secret".
        fill("0801", "Ada", "Obi", email, " secret ");
        activity.findViewById(R.id.profilePicture).performClick();
        // Choosing a picture must start a chooser. Robolectric only records that chooser, so its
        // result is fed back by hand with a URI whose content the shadow resolver serves.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // A supplier gives a new stream each time the URI is opened, so every read sees all the
        // bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(PICTURE));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertNotNull(((ImageView) activity.findViewById(R.id.profilePictureShow)).getDrawable());
        activity.findViewById(R.id.submitRegister).performClick();
    }

    @Test
    public void nextChecksTheFieldsInOrder() {
        // Both the number and the last name are empty, but only the first empty field in checking
        // order gets an error and focus, so the last name stays clear.
        fill("", "Ada", "", "", "");
        assertEquals("Kindly Enter Your KingsChat Number", field(R.id.kcNumber2).getError());
        assertTrue(field(R.id.kcNumber2).hasFocus());
        assertNull(field(R.id.last_name).getError());

        fill("0801", "Ada", "", "ada@example.com", "pw");
        assertEquals("Kindly enter Your Last Name", field(R.id.last_name).getError());
        assertTrue(field(R.id.last_name).hasFocus());

        // The address "ada@example" is refused, and the second window stays hidden.
        fill("0801", "Ada", "Obi", "ada@example", "pw");
        assertEquals("Kindly enter your Email Address Properly", field(R.id.email).getError());
        assertEquals(View.GONE, activity.findViewById(R.id.secondWindow).getVisibility());

        fill("0801", "Ada", "Obi", "ada@example.com", "pw");
        assertEquals(View.GONE, activity.findViewById(R.id.firstWindow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secondWindow).getVisibility());
    }

    @Test
    public void signUpUploadsThePictureAndOpensHome() throws Exception {
        // An empty state holds no drivers, so nothing clashes and the sign-up is accepted.
        serve("{}");
        signUp("ada@example.com");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The new id and the image name are known only from the preferences. They are then used to
        // find the driver on the server and the picture on disk.
        String id = preferences().getString("driverId", null);
        String imageName = preferences().getString("profile image", null);
        assertTrue(imageName.startsWith("Obi"));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(folder.getRoot(), "images/" + imageName).toPath()));
        JSONObject driver = server.driver(id);
        assertEquals("ada@example.com", driver.getString("email"));
        assertEquals("secret", driver.getString("password"));
        assertEquals(imageName, driver.getString("profile_image"));
    }

    @Test
    public void refusedOrUnansweredSignUpStaysHere() throws Exception {
        // Driver 1 already uses this email, so the first submit is refused with "Recheck your
        // details".
        serve("{\"1\": {\"email\": \"ada@example.com\", \"kcnumber\": \"0999\"}}");
        signUp("ada@example.com");
        await(() -> "Recheck your details".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the second submit gets no answer and must show the other toast.
        // Neither attempt may open Home or store an id.
        server.stop();
        activity.findViewById(R.id.submitRegister).performClick();
        await(() -> "Information Provided Not Accurate, Kindly Ty again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(preferences().getString("driverId", null));
    }
}
