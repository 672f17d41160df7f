/*
 * When created, sends the signed-in driver's id to the server's turnOnline endpoint as a Volley
 * POST, and shows progress in a bare TextView that is the whole content view. The id comes from
 * the "app_preference" file, and a missing id is sent as an empty string. Only an answer whose
 * "status" is exactly "authenticate success" stores onlineStatus "1" and changes the text. Any
 * other status, a body that fails to parse or a network error leaves both the stored status and
 * the text unchanged.
 */
package project.org.lwnm.driverapp;

import Data.AccessService;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the driver is online. On "authenticate success" onlineStatus "1" is
 * stored, which Home reads when the driver comes back to it.
 */
public class DriverOnline extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView status = new TextView(this);
        status.setText("Going online...");
        setContentView(status);
        final SharedPreferences sharedPreferences = getSharedPreferences("app_preference", MODE_PRIVATE);
        final String id = sharedPreferences.getString("driverId", "");
        String mUrl = AccessService.server() + "/driver/turnOnline";
        // The queue is stopped once the answer or the error is in.
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    if (new JSONObject(response).getString("status").equals("authenticate success")) {
                        // commit writes synchronously, so onlineStatus is already "1" before the
                        // text changes, and any screen that reads the preference afterwards sees
                        // it.
                        sharedPreferences.edit().putString("onlineStatus", "1").commit();
                        status.setText("You are online");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The id travels as a form parameter in the request body, not as JSON as in
                // AccessService.postJson.
                Map<String, String> params = new HashMap<String, String>();
                params.put("driverId", id);
                return params;
            }
        };
        queue.add(postRequest);
    }
}
