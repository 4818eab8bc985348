package velnovik.fortedata.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.activity.HomeActivity;

/**
 * On each connectivity change, tells the running HomeActivity whether the device is "Online" or
 * "Offline". While no HomeActivity runs (the login screen), it does nothing.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeActivity home = HomeActivity.homeActivity;
        if (home != null && !home.isFinishing()) {
            home.showOnlineOfflineStatus(CoreApp.cd.isConnectingToInternet() ? "Online" : "Offline");
        }
    }
}
