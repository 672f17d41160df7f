/*
 * Shows the driver's home screen: a map fragment plus a pair of buttons that switch the driver
 * online and offline. On view creation it reads the driver id and online status from the
 * "app_preference" store, shows the button that matches the status, and sends a Go Online tap to
 * the DriverOnline activity. A Turn Offline tap posts the driver id to the server. Only a success
 * status writes "0" back to the store and swaps the buttons. onResume rereads the store and relies
 * on onViewCreated having already set sharedPreferences and both buttons.
 */
package project.org.lwnm.driverapp.fragment;

import Data.AccessService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import project.org.lwnm.driverapp.DriverOnline;
import project.org.lwnm.driverapp.R;

public class HomeFragment extends Fragment implements OnMapReadyCallback {

    private static final String TAG = "HomeFragment";
    /**
     * Map child fragment; once it is found, getMapAsync hands the ready map to onMapReady on this
     * fragment.
     */
    private SupportMapFragment mMap;
    private Button goOnlineBtn;
    private Button turnOffline;
    private SharedPreferences sharedPreferences;
    /**
     * Driver id from the store, sent as the driverId form field; it is the empty string when none
     * is saved.
     */
    private String id;
    /**
     * Cached status, "1" for online and "0" for offline; any other value, including the empty
     * default, leaves both buttons as the layout defines them.
     */
    private String onlineStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.home, container, false);

        // The map sits inside R.layout.home, so it is looked up through the child fragment
        // manager; the null check avoids a second getMapAsync call when the view is recreated
        // while this instance still holds mMap.
        if(mMap == null){
            mMap = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map2);
            mMap.getMapAsync(this);
        }

        return fragmentView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same store and keys as onResume and the offline response handler, so a commit made there
        // is what gets read here next time.
        sharedPreferences = getActivity().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("driverId", "");
        onlineStatus = sharedPreferences.getString("onlineStatus", "");
        goOnlineBtn = view.findViewById(R.id.go_online);
        turnOffline = view.findViewById(R.id.turn_offline);
        goOnlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DriverOnline.class);
                startActivity(intent);
            }
        });

        // Example: a saved "1" hides Go Online and shows Turn Offline, a saved "0" does the
        // reverse, and a saved "" matches neither branch.
        if(onlineStatus.equals("1")){
            goOnlineBtn.setVisibility(View.GONE);
            turnOffline.setVisibility(View.VISIBLE);

        }else if(onlineStatus.equals("0")){
            goOnlineBtn.setVisibility(View.VISIBLE);
            turnOffline.setVisibility(View.GONE);
        }

        turnOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnlineStatusOff();
            }
        });

        // Because onCreateView has already set mMap, this call normally only logs; it looks the
        // map up in the activity's fragment manager only while mMap is still null.
        initMap();

    }

    private void initMap(){
        Log.d(TAG, "initMap called");

        if(mMap == null){
            mMap = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map2);
            mMap.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The GoogleMap is not stored; readiness only triggers a long welcome toast.
        Toast.makeText(getContext(),"Welcome!", Toast.LENGTH_LONG).show();

    }

    /**
     * Reads the status afresh, so coming back from DriverOnline shows the offline button. It
     * handles only the "1" case.
     */
    @Override
    public void onResume() {
        super.onResume();
        onlineStatus = sharedPreferences.getString("onlineStatus", "");
        if(onlineStatus.equals("1")){
            goOnlineBtn.setVisibility(View.GONE);
            turnOffline.setVisibility(View.VISIBLE);
        }
    }

    //turn Online status off
    private void turnOnlineStatusOff() {
        // AccessService.server() supplies the base address, and the path selects the offline
        // endpoint.
        String mUrl = AccessService.server() + "/driver/turnOffline";
        // Each tap creates a new request queue, stopped once the answer or the error is in.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mUrl,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            if (response != null) {
                                JSONObject jsonResponse = new JSONObject(response);
                                String status = jsonResponse.getString("status");

                                // Any other status, or a reply without a "status" key (a
                                // JSONException, printed), leaves the stored status and the
                                // buttons as they were.
                                if (status.equals("authenticate success")) {
                                    SharedPreferences.Editor appEdit = sharedPreferences.edit();
                                    appEdit.putString("onlineStatus", "0");
                                    // commit writes synchronously, so a later onResume reads "0"
                                    // and does not bring the offline button back.
                                    appEdit.commit();

                                    goOnlineBtn.setVisibility(View.VISIBLE);
                                    turnOffline.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Response", response);


                    }
                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only a log line is written, and the driver
                        // stays shown as online.
                        queue.stop();
                        // error
                        Log.d("Error.Response", "error");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley sends these as form-encoded POST body fields: a single driverId field
                // taken from the id read in onViewCreated.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("driverId", id);

                return params;
            }
        };
        queue.add(postRequest);
    }
}
