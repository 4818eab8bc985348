package velnovik.fortedata.utils;

import android.content.Context;

/**
 * The tracker for surveys whose location is optional (gps_required 2): the same tracker, used
 * where the survey goes on without a fix.
 */
public class GPSTrackerOption extends GPSTracker {

    public GPSTrackerOption(Context context) {
        super(context);
    }

    public GPSTrackerOption(Context context, String mode) {
        super(context, mode);
    }
}
