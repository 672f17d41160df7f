/*
 * Shows the signed-in driver's ratings and reviews in a list under a collapsing toolbar. onCreate
 * sets up the list and toolbar, reads the driver id saved under "driverId" in the "app_preference"
 * preferences, and hands it to RatingAsyncTask, which posts it to the server's /users/ratings
 * endpoint off the main thread. When the answer comes back on the main thread, onPostExecute turns
 * each entry of "rating_list" into a ClientDataBundle in mArrayList and passes that list to
 * ratingAdapter, which binds it to the RecyclerView.
 */
package project.org.lwnm.driverapp;

import Data.AccessService;
import Data.ClientDataBundle;
import Data.RatingAdapter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rating extends AppCompatActivity {
    private String id;
    /**
     * Filled only by RatingAsyncTask.onPostExecute; it stays null when no ratings arrive, and then
     * no adapter is ever set.
     */
    private ArrayList<ClientDataBundle> mArrayList;
    private RelativeLayout mNoRatingLayout;
    private RecyclerView mRatingsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratings_container);
        mRatingsRecycler = findViewById(R.id.ratings_recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRatingsRecycler.setLayoutManager(mLinearLayoutManager);
        mRatingsRecycler.setItemAnimator(new DefaultItemAnimator());
       //display collapsable toolbar
        initCollapsibleToolbar();

        Toolbar mToolbar = findViewById(R.id.toolbarRatings);
        setSupportActionBar(mToolbar);
        //display the back button optional
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            RatingAsyncTask ratingAsyncTask = new RatingAsyncTask();
            JSONObject jsonObject = new JSONObject();
            SharedPreferences preferences = getSharedPreferences("app_preference", MODE_PRIVATE);
            // An empty string is used when no id has been saved yet, and it is still posted as the
            // driverId.
            id = preferences.getString("driverId", "");
            Log.d("Ratings", "rating2:"+id);
            jsonObject.put("driverId", id);
            // Runs asynchronously, so the list stays empty until onPostExecute sets an adapter.
            ratingAsyncTask.execute(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
   //collapsible effect using apps's actionbar
    private void initCollapsibleToolbar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_ratings);
        // A blank title keeps text off the expanded toolbar; the listener below sets the real
        // title once it is collapsed.
        collapsingToolbarLayout.setTitle(" ");
        final AppBarLayout mAppBarLayout = findViewById(R.id.appBarRating);
        mAppBarLayout.setExpanded(true);
        // hiding & showing the title when toolbar expanded & collapsed
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean isShow = false;
                int scrollRange = -1;
                if (scrollRange == -1) {
                    scrollRange = mAppBarLayout.getTotalScrollRange();
                    collapsingToolbarLayout.setTitle(" ");
                }
                // verticalOffset runs from 0 when expanded down to minus the total scroll range,
                // so a sum of zero means fully collapsed: with a range of 300, an offset of -300
                // shows the title and the blue scrim.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Ratings and Reviews");
                    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#3498db"));
                    collapsingToolbarLayout.setContentScrim(colorDrawable);
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                }
            }
        });

    }
    //run the adapter
    private void ratingAdapter(ArrayList<ClientDataBundle> _arrayList){
        // A new adapter is built on each call, over the list it is given.
        RatingAdapter mRatingAdapter = new RatingAdapter(this,_arrayList);
        mRatingsRecycler.setAdapter(mRatingAdapter);
    }

    private class RatingAsyncTask extends AsyncTask<JSONObject, Void, String> {
        @Override
        protected String doInBackground(JSONObject... params) {
            // Posts the body {"driverId": id}; the result may be null, which onPostExecute checks
            // before parsing.
            String httpLink=AccessService.server() + "/users/ratings";
            return AccessService.postJson(params[0],httpLink);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Ratings", "Ratings:"+result);
            if (result!=null){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("authenticate success")){
                        // getJSONArray throws when the key is missing, which jumps to the catch
                        // and leaves mArrayList null.
                        JSONArray ratingsArray =jsonObject.getJSONArray("rating_list");
                        if (ratingsArray!=null&&ratingsArray.length()>0){
                            mArrayList = new ArrayList<ClientDataBundle>(ratingsArray.length());
                            // Each entry needs "name", "feedback" and "rating"; if one lacks them
                            // the loop stops there, but the bundles already added are still shown
                            // below.
                            for(int i =0; i<ratingsArray.length(); i++){
                                ClientDataBundle dataBundle = new ClientDataBundle();
                                JSONObject mJsonObject = ratingsArray.getJSONObject(i);
                                dataBundle.set_riderName(mJsonObject.getString("name"));
                                dataBundle.set_riderReview(mJsonObject.getString("feedback"));
                                dataBundle.set_riderRating(mJsonObject.getString("rating"));
                                mArrayList.add(dataBundle);
                            }

                        }
                    } else if(status.equals("authenticate failure")){
                        // Only this status hides the list; any other status leaves the view as it
                        // is.
                        mRatingsRecycler.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a parse error, so a partly built list is still shown.
                if(mArrayList!=null){
                    ratingAdapter(mArrayList);
                }
            }
        }

    }
}
