/*
 * Checks the trip history, ratings and receipt screens against one served state with two drivers.
 * Driver 7 has two ratings and two trips, and driver 8 has neither. The screens pick the driver
 * only from the driverId preference, so each test chooses which data it sees. The receipt test
 * sends a new trip for driver 8 and reads it back from the server.
 */
package project.org.lwnm.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TripsAndRatingsTest extends ServerTest {

    @Before
    public void serveTwoDrivers() throws Exception {
        serve("""
                {"7": {"first_name": "Ada", "online": "1",
                       "ratings": [{"name": "Bola", "feedback": "Smooth ride", "rating": "5"},
                                   {"name": "Chidi", "feedback": "Late", "rating": "3"}],
                       "trips": [{"id": "41", "trip_cost": "720.6", "duration": "12 min", "destination": "Marina", "riderName": "Bola"},
                                 {"id": "42", "trip_cost": "400", "duration": "5 min", "destination": "Ikeja", "riderName": "Chidi"}]},
                 "8": {"first_name": "Ebere", "online": "0"}}
                """);
    }

    private static void signedIn(String driverId) {
        preferences().edit().putString("driverId", driverId).commit();
    }

    /**
     * Opens Main, picks trip history from the menu, and idles the main looper so the fragment
     * transaction has run before the list is looked up.
     */
    private static MainActivity tripHistoryOf(String driverId) {
        signedIn(driverId);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.trip_history);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    @Test
    public void menuShowsTripHistoryThenRatings() throws Exception {
        MainActivity main = tripHistoryOf("7");
        RecyclerView trips = main.findViewById(R.id.recycler_pending_view);
        // Rows appear only after the server answers, so the test waits for both rows. Their order
        // follows the trips array in the state.
        await(() -> trips.getChildCount() == 2);
        assertEquals("Bola", text(trips.getChildAt(0), R.id.trip_rider));
        View row = trips.getChildAt(1);
        assertEquals("Chidi", text(row, R.id.trip_rider));
        // The stored cost "400" gets its naira sign from the trip adapter.
        assertEquals("₦400", text(row, R.id.trip_cost));
        assertEquals("5 min", text(row, R.id.trip_duration));
        assertEquals("Ikeja", text(row, R.id.trip_destination));

        // Back pops the history off the back stack and brings back Home, whose go-online button is
        // then found.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.go_online));
        shadowOf(main).clickMenuItem(R.id.ratings);
        assertEquals(Rating.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noTripsShowsTheNoTransactionsLayout() throws Exception {
        MainActivity main = tripHistoryOf("8");
        await(() -> main.findViewById(R.id.no_trans_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ratingsListEachRiderUnderAnUpButton() throws Exception {
        signedIn("7");
        Rating rating = Robolectric.setupActivity(Rating.class);
        // Masks the display options so that only the up flag is compared.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, rating.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView list = rating.findViewById(R.id.ratings_recycler_view);
        await(() -> list.getChildCount() == 2);
        // Rows keep the order of the ratings array: Bola first, Chidi second.
        assertEquals("Chidi", text(list.getChildAt(1), R.id.rating_name));
        View row = list.getChildAt(0);
        assertEquals("Bola", text(row, R.id.rating_name));
        assertEquals("Smooth ride", text(row, R.id.rating_feedback));
        assertEquals("5", text(row, R.id.rating_value));
    }

    @Test
    public void noRatingsHidesTheList() throws Exception {
        signedIn("8");
        Rating rating = Robolectric.setupActivity(Rating.class);
        await(() -> rating.findViewById(R.id.ratings_recycler_view).getVisibility() == View.GONE);
    }

    @Test
    public void receiptPricesTheTripAndSendsIt() throws Exception {
        // Driver "8" has no trips yet, so the first trip the server holds afterwards must be the
        // one this receipt sent.
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TripReceipt.class).putExtra("id", "8")
                .putExtra("distance", "5.2 km").putExtra("duration", "12 min").putExtra("address", "Lekki")
                .putExtra("riderName", "Femi").putExtra("orderId", "43");
        View receipt = Robolectric.buildActivity(TripReceipt.class, trip).setup().get().findViewById(android.R.id.content);
        assertEquals("₦280.0", text(receipt, R.id.baseFare));
        assertEquals("₦314.6", text(receipt, R.id.tripDistance));
        assertEquals("₦126", text(receipt, R.id.tripTime));
        // The parts add up to the total shown twice: 280.0 + 314.6 + 126 = 720.6.
        assertEquals("₦720.6", text(receipt, R.id.tripCost));
        assertEquals("₦720.6", text(receipt, R.id.totalCost2));

        await(() -> server.driver("8").has("trips"));
        JSONObject sent = server.driver("8").getJSONArray("trips").getJSONObject(0);
        assertEquals("43", sent.getString("id"));
        assertEquals("Lekki", sent.getString("destination"));
        assertEquals("Femi", sent.getString("riderName"));
        // The server stores the cost as a string, so it is parsed and compared as a number with a
        // 0.001 tolerance.
        assertEquals(720.6, Double.parseDouble(sent.getString("trip_cost")), 0.001);
    }
}
