/*
 * Holds the strings of one list row, set one field at a time and read back by the two list
 * adapters: the trip adapter reads the rider name and the trip fields, and the rating adapter
 * reads the name, review and rating.
 */
package Data;

/**
 * One row of a list: a rider's rating, or a trip from the driver's history.
 */
public class ClientDataBundle {
    /**
     * Values are kept exactly as they are set, with no parsing. A field that is never set stays
     * null, and the adapters pass it to setText as it is.
     */
    private String _riderId, _riderName, _riderReview, _riderRating, _tripCost, _tripDuration, _tripDestination;

    public void set_riderId(String riderId) {
        _riderId = riderId;
    }

    public String get_riderName() {
        return _riderName;
    }

    public void set_riderName(String riderName) {
        _riderName = riderName;
    }

    public String get_riderReview() {
        return _riderReview;
    }

    public void set_riderReview(String riderReview) {
        _riderReview = riderReview;
    }

    public String get_riderRating() {
        return _riderRating;
    }

    public void set_riderRating(String riderRating) {
        _riderRating = riderRating;
    }

    public String get_tripCost() {
        return _tripCost;
    }

    public void set_tripCost(String tripCost) {
        _tripCost = tripCost;
    }

    public String get_tripDuration() {
        return _tripDuration;
    }

    public void set_tripDuration(String tripDuration) {
        _tripDuration = tripDuration;
    }

    public String get_tripDestination() {
        return _tripDestination;
    }

    public void set_tripDestination(String tripDestination) {
        _tripDestination = tripDestination;
    }
}
