/*
 * Binds a list of ClientDataBundle trips to rows inflated from trip_row. RecyclerView asks
 * onCreateViewHolder for a TripHolder, which looks up its four text views once for each row view.
 * onBindViewHolder then fills those views from the trip at the given position. The adapter keeps
 * the caller's list by reference, so later changes to that list appear only after the adapter is
 * notified.
 */
package Data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import project.org.lwnm.driverapp.R;

/**
 * Shows each trip of the driver's history: the rider, the cost, the duration and the destination.
 */
public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.TripHolder> {
    private final Context mContext;
    private final ArrayList<ClientDataBundle> mTrips;

    public ClientListAdapter(Context context, ArrayList<ClientDataBundle> trips) {
        mContext = context;
        mTrips = trips;
    }

    @Override
    public TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are built for it.
        return new TripHolder(LayoutInflater.from(mContext).inflate(R.layout.trip_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TripHolder holder, int position) {
        ClientDataBundle trip = mTrips.get(position);
        holder.rider.setText(trip.get_riderName());
        // The stored cost text gets a naira sign in front, so "400" shows as "₦400". A cost that
        // was never set shows as "₦null".
        holder.cost.setText("₦" + trip.get_tripCost());
        holder.duration.setText(trip.get_tripDuration());
        holder.destination.setText(trip.get_tripDestination());
    }

    @Override
    public int getItemCount() {
        return mTrips.size();
    }

    static class TripHolder extends RecyclerView.ViewHolder {
        final TextView rider, cost, duration, destination;

        TripHolder(View row) {
            super(row);
            rider = row.findViewById(R.id.trip_rider);
            cost = row.findViewById(R.id.trip_cost);
            duration = row.findViewById(R.id.trip_duration);
            destination = row.findViewById(R.id.trip_destination);
        }
    }
}
