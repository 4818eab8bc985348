package velnovik.fortedata.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The device's location from LocationManager. While GPS and network location are both off,
 * canGetLocation() is false and the user is asked to turn location on (StartLocationAlert). A
 * reading of (0,0) means no fix yet; the tracker keeps listening, so a later call gets the fix.
 */
public class GPSTracker implements LocationListener {

    /* every tracker still listening, so that one built with "stop" can end them all */
    private static final ArrayList<GPSTracker> LISTENING = new ArrayList<>();

    private final LocationManager locationManager;
    private boolean canGetLocation;
    private volatile double latitude;
    private volatile double longitude;

    public GPSTracker(Context context) {
        this(context, "");
        canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!canGetLocation) {
            try {
                new StartLocationAlert(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && latitude == 0.0 && longitude == 0.0) {
                        onLocationChanged(last);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        synchronized (LISTENING) {
            LISTENING.add(this);
        }
    }

    /* mode "stop": a tracker that listens to nothing, built to call stopUsingGPS */
    public GPSTracker(Context context, String mode) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        synchronized (LISTENING) {
            for (GPSTracker tracker : LISTENING) {
                tracker.locationManager.removeUpdates(tracker);
            }
            LISTENING.clear();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
