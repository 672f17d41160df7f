/*
 * Builds the fare receipt for a finished trip from the intent extras and reports it to the server.
 * onCreate reads the rider, destination, distance and duration extras, computes the fare as a
 * fixed base plus per-kilometre and per-minute charges, and fills the receipt views along with the
 * current time. When a driver id is present, sendTripReceipt posts the same values and the total
 * as form fields to /trip/sendReceipt through Volley, and shows a toast if the server does not
 * confirm.
 */
package project.org.lwnm.driverapp;

import Data.AccessService;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripReceipt extends AppCompatActivity {
    private  static final String TAG ="TripReceipt";
    /**
     * Amounts in naira, as the ₦ labels show; mTotalCost is also read later by the request's
     * getParams.
     */
    private double  mBaseCost,mTripDistanceCost,mTripDurationCost,mTotalCost;
    private String mOrderId,mDriverId,mDistance, mDuration, mAddress,mRiderName;
    private TextView baseFare, tripDistance, tripDuration,tripDistanceCost,tripDurationCost,totalCost, destination,riderName,totalCost2, time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt);

        baseFare = findViewById(R.id.baseFare);
        tripDistance = findViewById(R.id.trip_distance);
        tripDistanceCost = findViewById(R.id.tripDistance);
        tripDuration = findViewById(R.id.trip_time);
        tripDurationCost = findViewById(R.id.tripTime);
        totalCost = findViewById(R.id.tripCost);
        destination = findViewById(R.id.destination);
        riderName = findViewById(R.id.rider_name4);
        totalCost2 = findViewById(R.id.totalCost2);
        time = findViewById(R.id.time);
        mDriverId =getIntent().getStringExtra("id");
        mDistance= getIntent().getStringExtra("distance");
        mDuration= getIntent().getStringExtra("duration");
        mAddress= getIntent().getStringExtra("address");
        mRiderName= getIntent().getStringExtra("riderName");
        mOrderId =getIntent().getStringExtra("orderId");
        // Fixed base fare added to every total.
        mBaseCost = 280.00;
        baseFare.setText("₦"+mBaseCost);
        tripDistance.setText(mDistance);
        tripDuration.setText(mDuration);
        destination.setText(mAddress);
        riderName.setText(mRiderName);

        // The extras must contain "min" and "km", and the text before them is parsed, e.g. "10
        // min" gives 10 and "4 km" gives 4; without the marker substring(0, -1) throws, and a
        // missing extra throws as well.
        final double doubleDuration = Float.parseFloat(mDuration.substring(0,mDuration.indexOf("min")));
        final double doubleDistance = Float.parseFloat(mDistance.substring(0,mDistance.indexOf("km")));
         mTripDistanceCost = doubleDistance*60.50;
         mTripDurationCost=doubleDuration*10.50;
         // Rates of 60.50 per km and 10.50 per minute: 4 km and 10 min give 242 + 105 + 280 = 627.
         mTotalCost=mTripDistanceCost + mTripDurationCost +mBaseCost;
         //format the answer to at most 4 decimal places
        DecimalFormat df = new DecimalFormat("#.####");
        // The pattern drops trailing zeros, so 627.0 shows as ₦627 and 105.0 as ₦105.
        tripDurationCost.setText("₦" +df.format(mTripDurationCost));
        tripDistanceCost.setText("₦" +df.format(mTripDistanceCost));
        totalCost.setText("₦" +df.format(mTotalCost));
        totalCost2.setText("₦" +df.format(mTotalCost));
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // 24-hour clock with minutes padded to two digits and the hour unpadded, e.g. 9:05 or
        // 17:30.
        time.setText(hour+":"+String.format("%02d", min));


        // The costs are shown regardless. The receipt is posted only when the "id" extra is
        // present, and not again when the activity is recreated, e.g. on rotation.
        if(mDriverId!=null && savedInstanceState == null){
            Log.d("Receipt:","Distance:"+mDistance);
            sendTripReceipt();

        }
    }

    private void sendTripReceipt() {
        String mUrl = AccessService.server() + "/trip/sendReceipt";
        // A new request queue is created on each call, stopped once the answer or the error is in.
        final RequestQueue queue = Volley.newRequestQueue(this);
        
        
        // Sent as form fields built by getParams below, not as JSON.
        StringRequest postRequest =new StringRequest(Request.Method.POST,mUrl,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    queue.stop();
                    // Only a reply whose status differs from "authenticate success" gives a toast;
                    // unparsable replies are only logged.
                    if (response!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status =jsonObject.getString("status");
                            if(!status.equals("authenticate success")){
                                Toast.makeText(getApplicationContext(), "Receipt not sent", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d("Error.Response", "error");
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("driverId", mDriverId);
                // The raw double rather than the formatted text, e.g. "627.0".
                params.put("totalCost", String.valueOf(mTotalCost));
                params.put("riderName", mRiderName);
                params.put("destination", mAddress);
                params.put("duration", mDuration);
                params.put("distance", mDistance);  
                params.put("orderId", mOrderId);  
                return params;
            }
        };  
        // Adding the request starts it on the queue's worker threads; Volley runs the listeners
        // above on the main thread.
        queue.add(postRequest); 
    } 
}
