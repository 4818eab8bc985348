/*
 * Shows a long or a short Snackbar on the given view. The static field keeps the last Snackbar and
 * dismisses it first, so a new message replaces the old one instead of waiting behind it.
 */
package velnovik.fortedata.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtil {

    private static Snackbar snackbar;

    public static void showToastLong(View view, String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();

    }
    public static void showToastShort(View view, String msg) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();

    }
}
