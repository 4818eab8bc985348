/*
 * Drives a fresh start end to end against the stub server: the splash screen hands off to login,
 * the typed credentials lead to the home screen, and the home list fills with the account's three
 * surveys. Each screen is built from the intent the previous one started, so the steps must run in
 * this order.
 */
package velnovik.fortedata.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import velnovik.fortedata.DeviceKeyStore;
import velnovik.fortedata.R;
import velnovik.fortedata.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final StubServer server = new StubServer();



    @Test
    public void startsAtLoginThenLogsInToTheUsersSurveys() throws Exception {
        DeviceKeyStore.install();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock by four seconds so a delayed hand-off posted by the
        // splash screen runs and its started activity is recorded.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText("ana@acme.test");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array lets the lambda below keep the started intent, since a lambda cannot
        // assign to a local variable.
        final Intent[] home = new Intent[1];
        StubServer.await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("You have 3 surveys.", ((TextView) activity.findViewById(R.id.text_servey_count)).getText().toString());
    }
}
