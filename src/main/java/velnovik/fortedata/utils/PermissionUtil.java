/*
 * Each check returns those of its permissions that the activity does not yet hold, in the order
 * they were passed. An empty list means nothing is left to request, and a non-empty one can be
 * handed straight to a permission request.
 */
package velnovik.fortedata.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The runtime permissions that are still to be asked for.
 */
public class PermissionUtil {

    public static ArrayList<String> checkPermissionsLoc(Activity activity) {
        return notGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static ArrayList<String> checkPermissionsReadWrite(Activity activity) {
        return notGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as missing, so a permission that is not
     * granted is always listed; called with no permissions, it returns an empty list.
     */
    static ArrayList<String> notGranted(Activity activity, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
