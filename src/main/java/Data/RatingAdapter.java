/*
 * Binds a list of ClientDataBundle ratings to rows inflated from rating_row, in the same way as
 * the trip adapter. A RatingHolder finds the name, feedback and value views once for each row
 * view. onBindViewHolder then copies the three strings of the rating at that position into them.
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
 * Shows each rider's name, feedback and rating.
 */
public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingHolder> {
    private final Context mContext;
    /**
     * The caller's list is used directly, so getItemCount follows its current size each time it is
     * called.
     */
    private final ArrayList<ClientDataBundle> mRatings;

    public RatingAdapter(Context context, ArrayList<ClientDataBundle> ratings) {
        mContext = context;
        mRatings = ratings;
    }

    @Override
    public RatingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingHolder(LayoutInflater.from(mContext).inflate(R.layout.rating_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RatingHolder holder, int position) {
        ClientDataBundle rating = mRatings.get(position);
        holder.name.setText(rating.get_riderName());
        holder.feedback.setText(rating.get_riderReview());
        // The rating is shown as its stored text, for example "5", with no number formatting.
        holder.rating.setText(rating.get_riderRating());
    }

    @Override
    public int getItemCount() {
        return mRatings.size();
    }

    static class RatingHolder extends RecyclerView.ViewHolder {
        final TextView name, feedback, rating;

        RatingHolder(View row) {
            super(row);
            name = row.findViewById(R.id.rating_name);
            feedback = row.findViewById(R.id.rating_feedback);
            rating = row.findViewById(R.id.rating_value);
        }
    }
}
