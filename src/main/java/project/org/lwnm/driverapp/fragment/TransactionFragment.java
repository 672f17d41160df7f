/*
 * Lists the driver's past trips in a RecyclerView. onViewCreated reads the driver id from the
 * "app_preference" store, wraps it in a JSON object and starts TransacTask, which fetches the
 * history off the main thread through AccessService. onPostExecute parses the reply into
 * ClientDataBundle entries and hands them to clientList, which sets a new ClientListAdapter. When
 * there are no trips or authentication fails, the no-transactions layout is made visible instead.
 */
package project.org.lwnm.driverapp.fragment;

import Data.AccessService;
import Data.ClientDataBundle;
import Data.ClientListAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import project.org.lwnm.driverapp.R;

public class TransactionFragment extends Fragment{

    /**
     * Placeholder layout made visible when the trip list is empty or the server reports an
     * authentication failure; nothing in this class hides it again.
     */
    private RelativeLayout mTransLayout;
    private RecyclerView mRecyclerView;
    private ClientListAdapter _listAdapter;
    /**
     * Null until a success reply with at least one trip arrives; an empty trip list sets it back
     * to null.
     */
    private ArrayList<ClientDataBundle> _transactionList;
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.transaction_container,container,false);
        mTransLayout = view.findViewById(R.id.no_trans_layout);
        return view;
    }

    /**
     * Builds a fresh adapter on each call instead of updating an existing one. mRecyclerView must
     * already be set, and onViewCreated ensures that before the task result can arrive.
     */
    private void clientList(ArrayList<ClientDataBundle> _dataList){

        _listAdapter = new ClientListAdapter(getContext(), _dataList);
        mRecyclerView.setAdapter(_listAdapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("app_preference", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("driverId", "");
        // The task is started before mRecyclerView is assigned below. This works because
        // onPostExecute runs on the main thread, which cannot deliver it until onViewCreated has
        // returned.
        TransacTask mTask = new TransacTask();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("driverId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTask.execute(jsonObject);

        mRecyclerView = view.findViewById(R.id.recycler_pending_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private class TransacTask extends AsyncTask<JSONObject, Void, String>{

        @Override
        protected String doInBackground(JSONObject... params) {

            String httpLink = AccessService.server() + "/driver/trip_history";
            // Only the first argument is used; the raw string returned by AccessService.postJson
            // goes straight to onPostExecute.
            return AccessService.postJson(params[0], httpLink);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("TransactionFragment", "OnPostExcute: " + result);

            // A null result skips everything, so neither a list nor the no-transactions layout is
            // shown.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws a JSONException when "status" is missing, which jumps to
                    // the catch without changing the view.
                    String status = jsonObject.getString("status");

                    if(status.equals("authenticate success")){
                        Log.d("TransactionFragment", "OnPostExcute2: " + result);
                        // getJSONArray throws when "trip_list" is absent, so the catch below also
                        // covers that case.
                        JSONArray transactionArray = jsonObject.getJSONArray("trip_list");

                        // An empty array clears _transactionList, so no adapter is set, and shows
                        // the no-transactions layout.
                        if(transactionArray != null && transactionArray.length() > 0){
                            _transactionList = new ArrayList<>(transactionArray.length());


                            for(int i = 0; i < transactionArray.length(); i ++){
                                // Each trip maps five keys: id, trip_cost, duration, destination
                                // and riderName become the rider id, cost, duration, destination
                                // and rider name of one bundle. A trip_list with two entries
                                // yields a two-item list in server order.
                                ClientDataBundle dataBundle = new ClientDataBundle();
                                JSONObject mJsonObject = transactionArray.getJSONObject(i);
                                dataBundle.set_riderId(mJsonObject.getString("id"));
                                dataBundle.set_tripCost(mJsonObject.getString("trip_cost"));
                                dataBundle.set_tripDuration(mJsonObject.getString("duration"));
                                dataBundle.set_tripDestination(mJsonObject.getString("destination"));
                                dataBundle.set_riderName(mJsonObject.getString("riderName"));

                               // A JSONException on any entry ends the loop. Entries added before
                               // it stay in the list and are still shown, because that check
                               // runs after the catch.
                               _transactionList.add(dataBundle);
                            }
                        }else{
                            _transactionList = null;
                            mTransLayout.setVisibility(View.VISIBLE);
                        }


                    }else if(status.equals("authenticate failure")){
                        // The no-transactions layout is also shown for this status.
                        mTransLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(_transactionList != null){
                    clientList(_transactionList);
                }

            }

        }
    }
}
