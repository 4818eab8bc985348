/*
 * Checks the home screen after login against the stub server: the survey list and its badges,
 * category drill-down, the cached list when offline, the refresh action, the network state in the
 * drawer header and uploading responses kept on the device. Tests reach the screen through
 * Screens.login and read views by id. Uploads are checked through the folders the server writes
 * under its out directory and through the local database. Being online is switched with
 * Screens.setOnline, plus a connectivity broadcast where the app must notice the change.
 */
package velnovik.fortedata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import velnovik.fortedata.R;
import velnovik.fortedata.Screens;
import velnovik.fortedata.StubServer;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.fragment.HomeFragment;
import velnovik.fortedata.models.SurveyModel;
import velnovik.fortedata.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final StubServer server = new StubServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Screens.newProcess();
    }


    /**
     * Reads a TextView's text under any root, so the same call serves the whole window, a list row
     * or a drawer item's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(HomeActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Returns the row at this position among the list's attached children, so it only reaches rows
     * the layout has created.
     */
    private static View row(HomeActivity home, int position) {
        return Screens.shownList(home).getChildAt(position);
    }

    /**
     * Calls the activity's navigation listener directly instead of clicking, then drains the main
     * looper so the handler's posted work is done before the test reads the screen.
     */
    private static void tap(HomeActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private static View drawerItem(HomeActivity home, int position) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(position).getActionView();
    }

    /**
     * listFiles returns null while the responses folder does not exist yet; that becomes an empty
     * array so length checks read 0 before the first upload.
     */
    private File[] stored() {
        File[] responses = new File(server.out, "responses").listFiles();
        return responses == null ? new File[0] : responses;
    }

    @Test
    public void surveyListShowsCardsAndBadgesAndIsCachedForOffline() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        assertEquals("You have 3 surveys.", text(home, R.id.text_servey_count));
        assertEquals("3", text(drawerItem(home, 0), R.id.text_refresh_survey));
        assertEquals("Household Visit", text(row(home, 0), R.id.text_title_name));
        assertTrue(text(row(home, 0), R.id.text_info).startsWith("3 Questions ("));
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.text_offline).getVisibility());

        Screens.setOnline(false);
        // Offline, the answer is kept locally: the first card now counts one offline response and
        // hides its sent badge.
        assertEquals("The survey is saved on the device and will be sent when you are online.", Screens.answerHouseholdVisit(home, "Anna"));
        assertEquals("1", text(row(home, 0), R.id.text_offline));
        assertEquals(View.GONE, row(home, 0).findViewById(R.id.text_online).getVisibility());

        // Stopping the server and starting a new process means the list below can only come from
        // the local cache, which still holds the three surveys and the fetch time.
        server.stop();
        Screens.newProcess();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("You have 3 surveys.", text(again, R.id.text_servey_count));
        assertEquals(3, Screens.shownList(again).getAdapter().getItemCount());
        assertEquals("Last fetched 0 mins ago", text(again, R.id.text_refresh_time));
    }

    @Test
    public void categoriesListTheirSurveysAndTheChoiceIsKept() throws Exception {
        HomeActivity home = Screens.login("ben@globex.test", "secret2");
        assertEquals("You have 3 surveys in 2 categories.", text(home, R.id.text_servey_count));
        assertEquals("Health", text(row(home, 0), R.id.text_cat_name));
        assertEquals("2 surveys", text(row(home, 0), R.id.text_cat_forms));
        // Clicking a category header opens it: the toolbar takes the category name and the list
        // narrows to its two surveys.
        row(home, 0).findViewById(R.id.card_view_header).performClick();
        assertEquals("Health", home.toolbar.getTitle().toString());
        assertEquals(2, Screens.shownList(home).getAdapter().getItemCount());
        assertEquals("Patient Follow-up", text(row(home, 1), R.id.text_title_name));

        home.onBackPressed();
        assertEquals("All Surveys", home.toolbar.getTitle().toString());
        assertEquals("Education", text(row(home, 1), R.id.text_cat_name));
        row(home, 1).findViewById(R.id.card_view_header).performClick();

        // A new activity built without an intent reopens the category last chosen, showing the
        // choice is stored and not only held by the old screen.
        HomeActivity rebuilt = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = rebuilt.findViewById(R.id.my_recycler_view);
        StubServer.await(() -> "Education".equals(rebuilt.toolbar.getTitle().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("School Audit", text(row(rebuilt, 0), R.id.text_title_name));
    }

    @Test
    public void refreshFetchesAgainOnlineAndRefusesOffline() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        // HomeFragment.startTime is the static last-fetch time; setting it five minutes back means
        // the wait below only passes once a refresh has reset it to a time no earlier than before.
        HomeFragment.startTime = System.currentTimeMillis() - 5 * 60000;
        long before = System.currentTimeMillis();
        tap(home, R.id.nav_refresh_survey);
        StubServer.await(() -> HomeFragment.startTime >= before && "You have 3 surveys.".equals(text(home, R.id.text_servey_count)));
        assertEquals("Last fetched 0 mins ago", text(home, R.id.text_refresh_time));

        // A zero fetch time gives an empty label once the home screen is shown again after leaving
        // settings.
        HomeFragment.startTime = 0;
        tap(home, R.id.nav_app_setting);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("", text(home, R.id.text_refresh_time));

        Screens.setOnline(false);
        tap(home, R.id.nav_refresh_survey);
        assertEquals("Connect to the internet to refresh the surveys.", Screens.dialogMessage());
    }

    @Test
    public void networkChangesShowInTheHeaderAndGoingOnlineSyncsAutomatically() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        Screens.setOnline(false);
        // The broadcast is what tells the app's receivers the network changed; the header reads
        // Offline once the looper has run them.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("Offline", text(header, R.id.text_on_offline));
        Screens.answerHouseholdVisit(home, "Anna");
        assertEquals("You have 1 offline response.", text(home, R.id.text_offline_no));

        Screens.setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Going online syncs with no tap: the wait ends when the server holds one response and the
        // device has none left.
        StubServer.await(() -> stored().length == 1 && new MySQLiteHelper(app).getOfflineSurveyCount() == 0);
        assertEquals("Online", text(header, R.id.text_on_offline));
        assertEquals(View.GONE, home.findViewById(R.id.text_offline_no).getVisibility());
    }

    @Test
    public void manualSyncUploadsTheOfflineResponsesOneAfterAnotherThenRecordsARefusal() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        // With sync set to manual, even an answer given online is kept on the device until the
        // sync item is tapped.
        Prefs.setValue(app, "sync", "manual");
        assertEquals("The survey is saved on the device and will be sent when you are online.", Screens.answerHouseholdVisit(home, "Anna"));
        Screens.answerHouseholdVisit(home, "Ben");
        assertEquals("You have 2 offline responses.", text(home, R.id.text_offline_no));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("2", text(drawerItem(home, 1), R.id.text_sync_response));

        tap(home, R.id.nav_sync_response);
        StubServer.await(() -> stored().length == 2 && home.findViewById(R.id.text_offline_no).getVisibility() == View.GONE);
        // Folder order from listFiles is not defined, so names are joined in whatever order they
        // come and both orders are accepted.
        String names = "";
        for (File response : stored()) {
            JsonObject answers = new Gson().fromJson(new String(Files.readAllBytes(new File(response, "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("answers");
            names += answers.get("answer_1001").getAsString() + answers.get("answer_1002[0]").getAsString();
        }
        assertTrue(names.equals("Anna2Ben2") || names.equals("Ben2Anna2"));
        // Each row fetched with status 1 must have a local save id that names a folder the server
        // wrote, tying each local record to its upload.
        for (SurveyModel sent : new MySQLiteHelper(app).getSurveyOnlineOffline("101", "1", "", "", "")) {
            String saveId = new MySQLiteHelper(app).getSurveySaveId("101", "", "", "1", sent.getTime());
            assertTrue(!saveId.isEmpty() && new File(server.out, "responses/" + saveId).isDirectory());
        }
        assertEquals("2", text(row(home, 0), R.id.text_online));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Closing and reopening the drawer rebinds its items; with nothing left to send, the sync
        // badge area is invisible.
        assertEquals(View.INVISIBLE, drawerItem(home, 1).findViewById(R.id.lay_sync_response).getVisibility());

        Screens.answerHouseholdVisit(home, "Cleo");
        // An expired token makes the upload fail: the error is stored on the offline row, the
        // server still holds two responses and one stays pending.
        Prefs.setValue(app, "token", "expired");
        tap(home, R.id.nav_sync_response);
        StubServer.await(() -> new MySQLiteHelper(app).getSurveyOnlineOffline("101", "0", "", "", "").stream()
                .anyMatch(response -> "Failed to sync the survey with server.".equals(response.getError())));
        assertEquals(2, stored().length);
        assertEquals(1, new MySQLiteHelper(app).getOfflineSurveyCount());
    }

    @Test
    public void aFailedUploadEndsTheSyncSoTheNextSyncSendsTheResponse() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        Prefs.setValue(app, "sync", "manual");
        Screens.answerHouseholdVisit(home, "Anna");
        // With the server stopped, the sync ends when its progress dialog closes and leaves the
        // failure text on the row.
        server.stop();
        tap(home, R.id.nav_sync_response);
        StubServer.await(() -> !home.pd.isShowing());
        assertEquals("Failed to sync the survey with server.", new MySQLiteHelper(app).getSurveyOnlineOffline("101", "0", "", "", "").get(0).getError());

        // After a restart and a fresh login, a second manual sync sends that same response and
        // empties the device queue.
        server.start();
        HomeActivity again = Screens.login("ana@acme.test", "secret1");
        Prefs.setValue(app, "sync", "manual");
        tap(again, R.id.nav_sync_response);
        StubServer.await(() -> stored().length == 1 && !again.pd.isShowing());
        assertEquals(0, new MySQLiteHelper(app).getOfflineSurveyCount());
    }
}
