/*
 * Sets up process-wide state when the app starts: crash reporting, a VM policy, and the preference
 * and connection helpers. The helpers are kept in static fields so every activity can reach them
 * as CoreApp.appPreference and CoreApp.cd. The saved language data is also restored into
 * Constants.langData, so text from the last login is available before any screen loads.
 */
package velnovik.fortedata;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import velnovik.fortedata.utils.AppPreference;
import velnovik.fortedata.utils.ConnectionDetector;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.webservices.model.login.LoginResponse;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class CoreApp extends Application {

    private CoreApp coreApp;

    public static AppPreference appPreference;
    public static ConnectionDetector cd;


    @Override
    public void onCreate() {
        super.onCreate();

        /* crashlytics */
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        /* default VM policy */
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detections set gives a policy that flags no VM violations.
        StrictMode.setVmPolicy(builder.build());

        // Must be set before the init calls below, which pass coreApp as the context.
        coreApp = this;

        /* basic initialization */
        initPreference();
        initConnection();
        initLangModel();
    }

    /* Preference manager initialization */
    public AppPreference initPreference() {
        // The static helper is created once per process and returned unchanged on later calls.
        if (appPreference == null) {
            appPreference = new AppPreference(coreApp);
        }

        return appPreference;
    }

    /* Detector manager initialization */
    public ConnectionDetector initConnection() {
        if (cd == null) {
            cd = new ConnectionDetector(coreApp);
        }

        return cd;
    }

    /* initialize lang data model */
    private void initLangModel() {
        if (appPreference != null) {
            // "lang_data" is the key the login screens write the language JSON under;
            // Constants.langData is left as it is when nothing is stored.
            LoginResponse.Lang langdata = appPreference.getPrefLang(coreApp, "lang_data");
            if (langdata != null) {
                Constants.langData = langdata;
            }
        } else {
            appPreference = new AppPreference(coreApp);
            LoginResponse.Lang langdata = appPreference.getPrefLang(coreApp, "lang_data");
            if (langdata != null) {
                Constants.langData = langdata;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Lets the app load classes from more than one dex file on platforms without native
        // multidex support.
        MultiDex.install(this);
    }
}
