/*
 * Runs no work in the background: doInBackground returns null, and the three fields are not
 * assigned in this class.
 */
package project.org.lwnm.driverapp.model;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;

import java.util.Objects;

public class GetDirectionData extends AsyncTask<Objects, String, String> {

    GoogleMap mGoogleMap;
    String url;
    String googleDirectionData;

    @Override
    protected String doInBackground(Objects... params) {
        return null;
    }
}
