package velnovik.fortedata.utils;

import android.app.AlertDialog;
import android.content.Context;

import velnovik.fortedata.R;

public class DialogUtil {

    /**
     * A message with a title and an OK button that closes it.
     */
    public static void showDialogMsg(Context context, String title, String msg) {
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
