/*
 * Drives HomeActivity through the stored-responses screens, which hold the sent, offline and draft
 * lists for a survey, against a StubServer rule. Each test starts from Screens.newProcess and a
 * login, then builds its data through the app itself: it answers surveys, saves drafts, or sets
 * the sync mode and token. It then clicks a badge on the first row of the shown list. The checks
 * cover counts, row colours and texts, and the database and server.out folder once the UI has
 * acted. Most steps that post UI work are followed by an idle of the main looper, so the next
 * lookup sees the new screen.
 */
package velnovik.fortedata.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import velnovik.fortedata.R;
import velnovik.fortedata.Screens;
import velnovik.fortedata.StubServer;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class StoredResponsesTest {

    /**
     * As a JUnit rule the stub server is set up around each test; its out folder is where the
     * saved responses checked below appear.
     */
    @Rule
    public final StubServer server = new StubServer();
    private HomeActivity home;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Screens.newProcess();
        // Both location permissions are granted before the login, so the activity starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Screens.login("ana@acme.test", "secret1");
        Prefs.setValue(app, "autoDesc", "1");
    }


    /**
     * Looks the id up inside the first row of the list now on screen; with an empty list
     * getChildAt(0) returns null and this throws.
     */
    private View badge(int id) {
        return Screens.shownList(home).getChildAt(0).findViewById(id);
    }

    private void open(int badge) {
        badge(badge).performClick();
        // The click only posts the screen change, so the looper is idled before the caller reads
        // the new list.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private EditText nameField() {
        View row = Screens.shownList(home).getChildAt(0);
        // The first child of lay_start in the first row is taken as the name answer; this is the
        // field a reopened response or draft is checked against.
        return (EditText) ((ViewGroup) row.findViewById(R.id.lay_start)).getChildAt(0);
    }

    /**
     * Entering one answer before the back press gives each draft exactly one answered question,
     * which the draft list later shows as "1 questions answered".
     */
    private void saveDraft(String name, String note) throws InterruptedException {
        Screens.openSurvey(home, 0);
        nameField().setText(name);
        home.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        ((EditText) leave.findViewById(R.id.edit_note)).setText(note);
        leave.findViewById(R.id.save_button).performClick();
        // Reading the dialog message consumes the save confirmation, so the next saveDraft call
        // starts from a clean state.
        Screens.dialogMessage();
    }

    @Test
    public void sentAndOfflineResponsesAreListedApartAndAFailedSyncShowsItsError() throws Exception {
        // Anna is answered under the default sync and ends up sent; switching to manual sync first
        // makes Ben stay offline.
        Screens.answerHouseholdVisit(home, "Anna");
        Prefs.setValue(app, "sync", "manual");
        Screens.answerHouseholdVisit(home, "Ben");
        // With the token marked expired, the manual sync below fails and records an error on Ben's
        // row instead of sending it.
        Prefs.setValue(app, "token", "expired");
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sync_response));
        // Polls the database until some response for survey 101 carries a non-empty error, so the
        // offline list is read only after the failed sync is stored.
        StubServer.await(() -> new MySQLiteHelper(app).getSurveyOnlineOffline("101", "0", "", "", "").stream().anyMatch(response -> !response.getError().isEmpty()));

        open(R.id.lay_online);
        RecyclerView list = Screens.shownList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", text(list.getChildAt(0), R.id.text_title_name));
        // Green marks a sent response and red marks an offline one; the status colour is compared
        // as the resolved colour value.
        assertEquals(app.getColor(R.color.green), ((TextView) list.getChildAt(0).findViewById(R.id.text_status)).getCurrentTextColor());
        assertEquals("You have 1 sent response for this survey.", text(home.getWindow().getDecorView(), R.id.text_survey_count));

        // Going back and idling returns to the survey row, so the offline badge can be found
        // through the badge helper again.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        open(R.id.lay_offline);
        list = Screens.shownList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ben", text(list.getChildAt(0), R.id.text_title_name));
        assertEquals(app.getColor(R.color.red), ((TextView) list.getChildAt(0).findViewById(R.id.text_status)).getCurrentTextColor());
        assertEquals("Failed to sync the survey with server.", text(list.getChildAt(0), R.id.text_error));

        // Opening the card and deleting it from the menu, then confirming with the positive
        // button, removes the only offline response, so the empty-state text must show and the
        // adapter must hold no rows.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        Screens.menu(home, R.id.action_draft_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_not_found).getVisibility());
        assertEquals(0, Screens.shownList(home).getAdapter().getItemCount());
    }

    @Test
    public void aReopenedResponseIsSentAgainUnderItsSaveId() throws Exception {
        // A sent response reopened from the online list must be submitted under its existing save
        // id, not as a new one.
        Screens.answerHouseholdVisit(home, "Anna");
        open(R.id.lay_online);
        Screens.shownList(home).getChildAt(0).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", nameField().getText().toString());
        nameField().setText("Anne");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("The survey was saved.", Screens.dialogMessage());

        // The stub server keeps one folder per save id, so a single folder holding the new answer
        // shows the edit overwrote the first send.
        File[] responses = new File(server.out, "responses").listFiles();
        assertEquals(1, responses.length);
        assertTrue(new String(Files.readAllBytes(new File(responses[0], "response.json").toPath()), StandardCharsets.UTF_8).contains("\"answer_1001\": \"Anne\""));
    }

    @Test
    public void aResumedDraftStaysUntilTheServerHasTheSurvey() throws Exception {
        saveDraft("Dora", "alpha visit");
        open(R.id.lay_draft);
        Screens.shownList(home).getChildAt(0).findViewById(R.id.text_draft_edit).performClick();
        ShadowLooper.idleMainLooper();
        // Appending "gone/" to the server address points the submit at a path the stub does not
        // serve, which makes it fail with a server error.
        String address = System.getProperty("fortedata.server");
        System.setProperty("fortedata.server", address + "gone/");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Server error. Please try again.", Screens.dialogMessage());
        // After the failed submit the resumed draft must still be stored locally.
        assertEquals(1, new MySQLiteHelper(app).getSurveyListOffline("101", "2", "", "", "").size());

        // With the address restored, the second submit succeeds, the draft row is removed, and
        // exactly one response exists on the server.
        System.setProperty("fortedata.server", address);
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("The survey was saved.", Screens.dialogMessage());
        assertEquals(0, new MySQLiteHelper(app).getSurveyListOffline("101", "2", "", "", "").size());
        assertEquals(1, new File(server.out, "responses").listFiles().length);
    }

    @Test
    public void draftsAreCountedSearchedSortedEditedAndDeleted() throws Exception {
        // The drafts are saved in order, Dora with "alpha visit" and then Eve with "beta visit";
        // the default list order puts alpha first.
        saveDraft("Dora", "alpha visit");
        saveDraft("Eve", "beta visit");
        open(R.id.lay_draft);
        RecyclerView list = Screens.shownList(home);
        View root = home.getWindow().getDecorView();
        assertEquals("You have 2 drafts saved for this survey.", text(root, R.id.text_draft_count));
        assertEquals("1 questions answered", text(list.getChildAt(0), R.id.text_draft_title));
        assertEquals("alpha visit", text(list.getChildAt(0), R.id.text_note));

        // Descending order brings the later draft, beta, to the top, and ascending restores alpha.
        Screens.menu(home, R.id.action_dsc);
        assertEquals("beta visit", text(Screens.shownList(home).getChildAt(0), R.id.text_note));
        Screens.menu(home, R.id.action_asc);
        assertEquals("alpha visit", text(Screens.shownList(home).getChildAt(0), R.id.text_note));

        SearchView search = (SearchView) home.findViewById(R.id.id_search);
        // The upper-case query "BE" still finds "beta visit", so the search ignores case; it
        // misses "alpha visit" and "Dora", which leaves one row.
        search.setQuery("BE", false);
        list = Screens.shownList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("beta visit", text(list.getChildAt(0), R.id.text_note));
        list.getChildAt(0).findViewById(R.id.text_draft_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("You have 1 draft saved for this survey", text(root, R.id.text_draft_count));
        // Clearing the query brings back the full list, which now holds only the alpha draft after
        // the delete.
        search.setQuery("", false);
        list = Screens.shownList(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("alpha visit", text(list.getChildAt(0), R.id.text_note));

        // Editing the remaining draft restores its name answer; deleting it from the menu leaves
        // no drafts, so the empty-state text shows and the count line is hidden.
        list.getChildAt(0).findViewById(R.id.text_draft_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Dora", nameField().getText().toString());
        Screens.menu(home, R.id.action_draft_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_not_found).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.text_draft_count).getVisibility());
    }
}
