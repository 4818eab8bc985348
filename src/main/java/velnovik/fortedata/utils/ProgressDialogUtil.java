/*
 * Builds indeterminate progress dialogs in the MyAlertDialogStyle theme with no title bar. They
 * are returned unshown and cannot be cancelled, so the caller must show them and also dismiss
 * them.
 */
package velnovik.fortedata.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import velnovik.fortedata.R;

public class ProgressDialogUtil {

    public static ProgressDialog getProgressDialog(Context mcontext) {
        ProgressDialog mProgressDialog = new ProgressDialog(mcontext,R.style.MyAlertDialogStyle);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Loading...       ");
        // The title feature has to be requested before the dialog is first shown, so it is set
        // here rather than by the caller.
        mProgressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return mProgressDialog;
    }

    public static ProgressDialog getProgressDialogMsg(Context mcontext, String msg) {
        ProgressDialog mProgressDialog = new ProgressDialog(mcontext,R.style.MyAlertDialogStyle);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return mProgressDialog;
    }

}
