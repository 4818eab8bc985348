/*
 * Asks Google Play services whether the device location settings meet a high-accuracy request. If
 * they do not and the user can change them, it shows the system dialog for that. The constructor
 * builds a GoogleApiClient with this object as its connection listener, starts the settings check
 * and then connects. The check's outcome arrives in a ResultCallback. The Activity that was passed
 * in gets the dialog's result in onActivityResult under REQUEST_CHECK_SETTINGS.
 */
package velnovik.fortedata.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/*
GPS handling
 */

public class StartLocationAlert implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    GoogleApiClient googleApiClient;
    /**
     * The request code that comes back to the Activity's onActivityResult after the resolution
     * dialog closes.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    Activity context;

    public StartLocationAlert(Context context) {
        // The cast requires an Activity, because startResolutionForResult needs one. Passing any
        // other Context throws ClassCastException.
        this.context = (Activity) context;
        googleApiClient = getInstance();
        if (googleApiClient != null) {
            // The settings check is issued before connect() is called. Its result is delivered
            // later through the callback set in settingsrequest.
            settingsrequest();
            googleApiClient.connect();
        }
    }

    public GoogleApiClient getInstance() {
        return new GoogleApiClient.Builder(
                context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void settingsrequest() {
        Log.e("settingsrequest", "Comes");
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 10 * 1000 gives 10000 ms for normal updates and 5 * 1000
        // gives 5000 ms for the fastest rate.
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks Play services to show the resolution dialog for this request.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only three status codes are handled; any other code falls through the switch and
                // does nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(context,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Applicationsett", e.toString());
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have
                        // no way to fix the
                        // settings so we won't show the dialog.
                        Toast.makeText(context, "Location is Enabled",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Shows a toast each time the client connects.
        Toast.makeText(context, "Connected",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
