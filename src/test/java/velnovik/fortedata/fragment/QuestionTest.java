/*
 * Fills in surveys through the question screen as a user would and checks what reaches the stub
 * server or the local database. Setup grants the runtime permissions, gives GPS a known last fix
 * and logs in; helpers then find a question's answer area by its visible text, click or type
 * inside it and drain the main looper. Other apps the survey calls on (camera, pickers and the
 * barcode scanner) are played by answering the started intent with a result. Each sent response is
 * read back from response.json in the server's out folder, with its answers and attached files.
 */
package velnovik.fortedata.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import velnovik.fortedata.R;
import velnovik.fortedata.Screens;
import velnovik.fortedata.StubServer;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.adapter.QuestionAdapter;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.utils.Prefs;

/**
 * The very tall screen lets the question list lay out every row of a page at once; area only
 * searches attached rows, so on a shorter screen lower questions would not be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class QuestionTest {

    @Rule
    public final StubServer server = new StubServer();
    private HomeActivity home;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Screens.newProcess();
        Screens.mediaScanner();
        // Granted up front so the flows run without permission prompts; one test denies location
        // again to reach the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This last known fix is what location answers and the response's gps field pick up;
        // coordinates come back with six decimals, 52.5200 as 52.520000.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5200);
        fix.setLongitude(13.4050);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        home = Screens.login("ana@acme.test", "secret1");
    }


    /* the answer area of the shown question with this text */
    private ViewGroup area(String question) {
        // Compares text_question exactly; a miss throws, so a test fails at the lookup and not at
        // a null click later.
        RecyclerView rows = Screens.shownList(home);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (question.equals(((TextView) row.findViewById(R.id.text_question)).getText().toString())) {
                return row.findViewById(R.id.lay_start);
            }
        }
        throw new AssertionError("no question " + question);
    }

    /**
     * Depth-first search for the first TextView, buttons and check boxes included, whose text
     * equals the label; it returns null when none matches, so callers that click the result need
     * the label to exist.
     */
    private View find(ViewGroup in, String text) {
        for (int i = 0; i < in.getChildCount(); i++) {
            View child = in.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order search that can return root itself; it yields the first view of the type in child
     * order, such as the first EditText of an answer area.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String question, String label) {
        find(area(question), label).performClick();
        // Draining the looper lets the click's posted work, such as opening a picker dialog,
        // finish before the next step.
        ShadowLooper.idleMainLooper();
    }

    /* two choices made before the screen redraws */
    private void tapQuickly(String question, String first, String second) {
        ViewGroup area = area(question);
        find(area, first).performClick();
        find(area, second).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String answer(String questionId) {
        // Reads the live answer from QuestionAdapter's static model list; get throws if no model
        // has that question id.
        return QuestionAdapter.arrOfflineModels.stream().filter(model -> questionId.equals(model.getQuestionId())).findFirst().get().getQuestionAnswer();
    }

    private void type(String question, String text) {
        first(area(question), EditText.class).setText(text);
    }

    private void next() {
        home.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Date pickers take a zero-based month, so month 11 becomes 12 in the day/month/year text
     * expected for answer 2006.
     */
    private void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The time answer is kept as zero-padded hours and minutes, so 9 and 30 give 09:30.
     */
    private void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String title(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everyQuestionTypeIsAnsweredStoredAndSent() throws Exception {
        Screens.openSurvey(home, 1);
        assertEquals("Basics", title(home, R.id.text_group_name));
        type("Inspector", "Ian");
        type("Notes", "Long notes");
        type("Rooms", "4");
        type("Area in square metres", "120.5");
        type("Contact email", "ian@acme.test");
        tap("Visit date", "Set Date");
        pickDate(2026, 11, 5);
        tap("Visit time", "Set Time");
        pickTime(9, 30);
        // The datetime question opens a date picker and then a time picker, so both are confirmed
        // in turn.
        tap("Next visit", "Set Datetime");
        pickDate(2027, 1, 3);
        pickTime(14, 5);
        tap("Owner's birthday", "Set Birthday");
        pickDate(1980, 1, 1);
        ((android.widget.SeekBar) area("Condition from -5 to 5").getChildAt(1)).setProgress(3);
        next();
        assertEquals("Choices", title(home, R.id.text_group_name));
        tap("Facilities", "Lift");
        tap("Facilities", "Ramp");
        tap("Is the site open?", "Open");
        type("Opening hours", "9-17");
        tap("Any damage?", "Yes");
        type("Describe the damage", "Cracked wall");
        tap("Owner's gender", "Female");
        // Region is a chain of spinners where each choice adds the next level, so indexes are
        // chosen top down; the three choices end up as one answer value.
        select("Region", 0, 1);
        select("Region", 1, 2);
        select("Region", 2, 1);
        select("Site kind", 0, 2);
        type("Business licence number", "BL-7");
        // The building type answer opens a searchable dialog; typing sh narrows its list to one
        // entry, which is then picked.
        area("Building type").getChildAt(0).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        first(search.getWindow().getDecorView(), EditText.class).setText("sh");
        ListView found = first(search.getWindow().getDecorView(), ListView.class);
        // Robolectric creates ListView children only after measure and layout, so getChildAt would
        // return null without them.
        found.measure(0, 0);
        found.layout(0, 0, 400, 400);
        assertEquals(1, found.getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        Screens.shownList(home);
        type("City", "spring");
        ((ViewGroup) area("City").getChildAt(0)).getChildAt(1).performClick();
        StubServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        cities.measure(0, 0);
        cities.layout(0, 0, 400, 400);
        assertEquals("Spring Valley", ((TextView) cities.getChildAt(1).findViewById(R.id.text_search_name)).getText().toString());
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        Screens.shownList(home);
        next();
        assertEquals("Media", title(home, R.id.text_group_name));
        capture("Front photo", "Use Camera", "front");
        // The picked file's name carries into the uploaded attachment name, checked at the end as
        // answer_2023-geo.jpg.
        pick("Geotagged photo", "Gallery", "geo.jpg");
        pick("Interview", "Record", "talk.m4a");
        capture("Walk-through", "Use Camera", "walk");
        pick("Floor plan", "Select File", "plan.pdf");
        tap("Location", "Get Location");
        tap("Signature", "Add Signature");
        Dialog signature = ShadowDialog.getLatestDialog();
        View pad = signature.findViewById(R.id.signature_pad);
        // The pad needs a size before the touches land; down, move and up draw one stroke so there
        // is something to save.
        pad.layout(0, 0, 400, 250);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0));
        signature.findViewById(R.id.save_button).performClick();
        Screens.shownList(home);
        // A first scan is removed through the confirm dialog to show removal clears the stored
        // answer before the real code is scanned.
        scan("Meter barcode", "Scan Barcode", "0000");
        tap("Meter barcode", "Remove");
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.save_button).performClick();
        Screens.shownList(home);
        // Index 7 is the eighth answer model on this page, the barcode question given the order
        // the page's questions are answered in.
        assertEquals("", QuestionAdapter.arrOfflineModels.get(7).getQuestionAnswer());
        scan("Meter barcode", "Scan Barcode", "4006381333931");
        scan("Permit QR code", "Scan QR Code", "PERMIT-88");
        next();
        assertEquals("Visits", title(home, R.id.text_group_name));
        select("How many visitors?", 0, 2);
        // Choosing two visitors shows a progress dialog while the repeated pages are built; the
        // test waits until it closes.
        Dialog expanding = ShadowDialog.getLatestDialog();
        assertTrue(expanding instanceof ProgressDialog);
        StubServer.await(() -> !expanding.isShowing());
        next();
        assertEquals("Visitor #1", title(home, R.id.text_group_name));
        type("Visitor name", "Vera");
        next();
        assertEquals("Visitor #2", title(home, R.id.text_group_name));
        // On the last page the button reads Submit instead of Next.
        assertEquals("Submit", ((TextView) home.findViewById(R.id.btn_submit)).getText().toString());
        type("Visitor name", "Walt");
        // Pointing the server property at a path the stub does not serve makes the first submit
        // fail with a server error; restoring it lets the same submit go through.
        String address = System.getProperty("fortedata.server");
        System.setProperty("fortedata.server", address + "gone/");
        next();
        assertEquals("Server error. Please try again.", Screens.dialogMessage());
        System.setProperty("fortedata.server", address);
        next();
        assertEquals("The survey was saved.", Screens.dialogMessage());

        File[] responses = new File(server.out, "responses").listFiles();
        assertEquals(1, responses.length);
        JsonObject stored = new Gson().fromJson(new String(Files.readAllBytes(new File(responses[0], "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject answers = stored.getAsJsonObject("answers");
        // Pairs of answer key suffix and expected stored text; 20321 and 20322 hold the two
        // visitor pages' answers, and the two ticked facilities are stored under indexed keys.
        String[][] expected = {{"2001", "Ian"}, {"2002", "Long notes"}, {"2003", "4"}, {"2004", "120.5"}, {"2005", "ian@acme.test"},
                {"2006", "5/12/2026"}, {"2007", "09:30"}, {"2008", "3/2/2027 14:05"}, {"2009", "1/2/1980"}, {"2010", "3"},
                {"2012[0]", "6"}, {"2012[1]", "7"}, {"2013", "1"}, {"2014", "9-17"}, {"2015", "1"}, {"2016", "Cracked wall"}, {"2017", "0"},
                {"2018", "1>13>132"}, {"2033", "2"}, {"2019", "BL-7"}, {"2020", "2"}, {"2021", "2"}, {"2027", "52.520000,13.405000"},
                {"2029", "4006381333931"}, {"2030", "PERMIT-88"}, {"2031", "2"}, {"20321", "Vera"}, {"20322", "Walt"}};
        for (String[] answer : expected) {
            assertEquals(answer[0], answer[1], answers.get("answer_" + answer[0]).getAsString());
        }
        assertEquals("52.520000,13.405000", answers.get("gps").getAsString());
        JsonObject files = stored.getAsJsonObject("files");
        // Each file answer names a file in the response folder that must not be empty.
        for (String media : new String[]{"2022", "2023", "2024", "2025", "2026", "2028"}) {
            assertTrue(media, new File(responses[0], files.get("answer_" + media).getAsString()).length() > 0);
        }
        assertEquals("answer_2023-geo.jpg", files.get("answer_2023").getAsString());
    }

    private boolean shown(String question) {
        // The question's card sits two levels above the answer area; a hidden question has that
        // card not VISIBLE.
        return ((View) area(question).getParent().getParent()).getVisibility() == View.VISIBLE;
    }

    private boolean hasError(String question) {
        // The error view sits beside the answer area under the same parent.
        return ((View) area(question).getParent()).findViewById(R.id.lay_error).getVisibility() == View.VISIBLE;
    }

    private String stored(String key) throws Exception {
        File[] responses = new File(server.out, "responses").listFiles();
        // Asserts exactly one stored response so the key is read from the only upload.
        assertEquals(1, responses.length);
        return new Gson().fromJson(new String(Files.readAllBytes(new File(responses[0], "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("answers").get(key).getAsString();
    }

    @Test
    public void theDescriptionCanBeHiddenAndShownAgainAndRefusingLocationClosesTheSurvey() throws Exception {
        // Location is denied before opening the survey so the permission result below can be
        // answered as refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.shownList(home).getChildAt(1).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("Field Inspection", ((TextView) description.findViewById(R.id.text_title)).getText().toString());
        // Ticking check_desc and saving records autoDesc as 1; when this survey is opened again,
        // no new description dialog appears.
        description.findViewById(R.id.check_desc).performClick();
        description.findViewById(R.id.save_button).performClick();
        assertEquals("1", Prefs.getvalue(app, "autoDesc", ""));
        assertEquals(408, shadowOf(home).getLastRequestedPermission().requestCode);
        // Both entries are -1, PackageManager.PERMISSION_DENIED, and the app goes back to the
        // survey list.
        home.onRequestPermissionsResult(408, shadowOf(home).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof HomeFragment);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.shownList(home).getChildAt(1).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof QuestionFragment);
        // The latest dialog is still the first description dialog, so none was shown this time.
        assertTrue(ShadowDialog.getLatestDialog() == description);
        Screens.menu(home, R.id.action_desc);
        Dialog again = ShadowDialog.getLatestDialog();
        // Opened from the menu, the description dialog hides its check box.
        assertEquals(View.GONE, again.findViewById(R.id.check_desc).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.text_msg)).getText().toString().contains("Inspection of a site"));
    }

    @Test
    public void nextChecksThePageAndPreviousShowsTheStoredPage() throws Exception {
        Screens.openSurvey(home, 1);
        // An empty required Inspector keeps the page on Basics with an error on that question.
        next();
        assertEquals("Basics", title(home, R.id.text_group_name));
        assertTrue(hasError("Inspector"));
        type("Inspector", "Ian");
        // A value of 500 for Rooms is refused, and 4 is accepted.
        type("Rooms", "500");
        next();
        assertEquals("Basics", title(home, R.id.text_group_name));
        assertTrue(hasError("Rooms"));
        type("Rooms", "4");
        next();
        assertEquals("Choices", title(home, R.id.text_group_name));
        assertFalse(shown("Business licence number"));
        // Position 2 of Site kind reveals the licence question and position 1 hides it again.
        select("Site kind", 0, 2);
        assertTrue(shown("Business licence number"));
        select("Site kind", 0, 1);
        assertFalse(shown("Business licence number"));
        // With two taps before a redraw the second choice wins, so Closed leaves the hours hidden.
        tapQuickly("Is the site open?", "Open", "Closed");
        assertFalse(shown("Opening hours"));
        tap("Is the site open?", "Open");
        assertTrue(shown("Opening hours"));
        tap("Is the site open?", "Closed");
        assertFalse(shown("Opening hours"));
        tapQuickly("Any damage?", "Yes", "No");
        assertFalse(shown("Describe the damage"));
        tapQuickly("Owner's gender", "Male", "Female");
        assertTrue(((CompoundButton) find(area("Owner's gender"), "Female")).isChecked());
        // Lift and Ramp are stored as 6 and 7; tapping Lift again unticks it, leaving 7, and
        // unticking Ramp leaves an empty answer.
        tap("Facilities", "Lift");
        tap("Facilities", "Ramp");
        tap("Facilities", "Lift");
        assertEquals("7", answer("2012"));
        tap("Facilities", "Ramp");
        assertEquals("", answer("2012"));
        // Only the top Region level is chosen, which the page rejects on Next.
        select("Region", 0, 2);
        next();
        assertEquals("Choices", title(home, R.id.text_group_name));
        assertTrue(hasError("Region"));

        // Going back rebuilds Basics from the stored answers, so Inspector shows Ian again.
        home.findViewById(R.id.text_pre_question).performClick();
        Screens.shownList(home);
        assertEquals("Basics", title(home, R.id.text_group_name));
        assertEquals("Ian", first(area("Inspector"), EditText.class).getText().toString());
        assertEquals("Next", ((TextView) home.findViewById(R.id.btn_submit)).getText().toString());
    }

    @Test
    public void aServerAnswerAndTwoLoopsOnOnePageKeepEachAnswerApart() throws Exception {
        home = Screens.login("ben@globex.test", "secret2");
        // Opens the first category and then its first survey, whose answer from the server
        // pre-ticks Fatigue.
        Screens.shownList(home).getChildAt(0).findViewById(R.id.card_view_header).performClick();
        Screens.openSurvey(home, 0);
        assertTrue(((CompoundButton) find(area("Symptoms"), "Fatigue")).isChecked());
        assertFalse(((CompoundButton) find(area("Symptoms"), "Fever")).isChecked());
        assertFalse(((CompoundButton) find(area("Symptoms"), "Cough")).isChecked());

        select("Adults", 0, 2);
        Dialog expanding = ShadowDialog.getLatestDialog();
        StubServer.await(() -> !expanding.isShowing());
        Screens.shownList(home);
        select("Children", 0, 1);
        Dialog again = ShadowDialog.getLatestDialog();
        StubServer.await(() -> !again.isShowing());
        // Moving the clock six seconds more checks that no progress dialog comes back after both
        // loops were built.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each loop count is stored under its own question.
        assertEquals("2", answer("4005"));
        assertEquals("1", answer("4006"));
        next();
        assertEquals("Child #1", title(home, R.id.text_group_name));
        next();
        assertEquals("Adult #1", title(home, R.id.text_group_name));
    }

    @Test
    public void aRequiredLocationIsAwaitedThenSentWithTheSurvey() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No last fix and both providers off, so no location can be had.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Screens.openSurvey(home, 2);
        type("Remarks", "Gate locked");
        // Without a location the survey is not sent.
        next();
        assertEquals(0, new File(server.out, "responses").list().length);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        next();
        // With GPS on but no fix yet, Next shows the gps_loc_off message instead of sending.
        assertEquals(app.getString(R.string.gps_loc_off), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the app's location listener; the wait ends on the confirmation
        // dialog, and the next submit sends the survey.
        shadowOf(locations).simulateLocation(fix);
        Screens.awaitDialog("Location fetched from the GPS, now you can proceed on the next step");
        next();
        assertEquals("The survey was saved.", Screens.dialogMessage());
        assertEquals("48.856600,2.352200", stored("gps"));
        assertEquals("Gate locked", stored("answer_3001"));
    }

    @Test
    public void aMultiPageSurveyIsKeptOnTheDeviceOfflineAndSentWithItsFilesOnceOnline() throws Exception {
        // All pages are filled offline, and the camera photo becomes part of the response kept on
        // the device.
        Screens.setOnline(false);
        Screens.openSurvey(home, 1);
        type("Inspector", "Ian");
        type("Rooms", "4");
        next();
        select("Region", 0, 1);
        select("Region", 1, 2);
        next();
        capture("Front photo", "Use Camera", "front");
        next();
        next();
        next();
        assertEquals("The survey is saved on the device and will be sent when you are online.", Screens.dialogMessage());
        assertEquals(1, new MySQLiteHelper(app).getOfflineSurveyCount());

        Screens.setOnline(true);
        // The connectivity broadcast starts the automatic sync; the answers and the photo's bytes,
        // the text front written by capture, reach the server.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubServer.await(() -> new MySQLiteHelper(app).getOfflineSurveyCount() == 0);
        assertEquals("Ian", stored("answer_2001"));
        // Two Region levels chosen give a two-part value.
        assertEquals("1>13", stored("answer_2018"));
        assertEquals("52.520000,13.405000", stored("gps"));
        File[] responses = new File(server.out, "responses").listFiles();
        assertEquals("front", new String(Files.readAllBytes(new File(responses[0], new Gson().fromJson(new String(Files.readAllBytes(
                new File(responses[0], "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("files").get("answer_2022").getAsString()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aOnePageSurveyIsSentOnlineAndMarkedSent() throws Exception {
        assertEquals("The survey was saved.", Screens.answerHouseholdVisit(home, "Anna"));
        assertEquals("Anna", stored("answer_1001"));
        // Sending online sets the card's sent badge to one and leaves nothing offline.
        assertEquals("1", ((TextView) Screens.shownList(home).getChildAt(0).findViewById(R.id.text_online)).getText().toString());
        assertEquals(0, new MySQLiteHelper(app).getOfflineSurveyCount());
    }

    @Test
    public void draftsAreSavedFromTheMenuAndOnLeavingWithANote() throws Exception {
        Screens.openSurvey(home, 0);
        type("Name of the respondent", "Dora");
        Screens.menu(home, R.id.action_draft_save);
        Dialog draft = ShadowDialog.getLatestDialog();
        // Saving a draft without a note is refused with a prompt; with a note it saves, and the
        // survey stays open.
        draft.findViewById(R.id.save_button).performClick();
        assertEquals("Add a note", Screens.dialogMessage());
        ((EditText) draft.findViewById(R.id.edit_note)).setText("call back");
        draft.findViewById(R.id.save_button).performClick();
        assertEquals("Draft saved.", Screens.dialogMessage());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof QuestionFragment);
        // Leaving the survey shows the draft count on the first card.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) Screens.shownList(home).getChildAt(0).findViewById(R.id.text_draft)).getText().toString());

        Screens.openSurvey(home, 0);
        type("Name of the respondent", "Eve");
        home.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save_leave_survey_title), ((TextView) leave.findViewById(R.id.text_title)).getText().toString());
        // Leaving with changes asks whether to save; discarding keeps the draft count at one.
        leave.findViewById(R.id.discard_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) Screens.shownList(home).getChildAt(0).findViewById(R.id.text_draft)).getText().toString());

        Screens.openSurvey(home, 0);
        type("Name of the respondent", "Finn");
        home.onBackPressed();
        leave = ShadowDialog.getLatestDialog();
        ((EditText) leave.findViewById(R.id.edit_note)).setText("second visit");
        // Saving from the leave dialog with a note adds a second draft.
        leave.findViewById(R.id.save_button).performClick();
        assertEquals("Draft saved.", Screens.dialogMessage());
        assertEquals("2", ((TextView) Screens.shownList(home).getChildAt(0).findViewById(R.id.text_draft)).getText().toString());
    }

    /**
     * Writes four bytes, the first being the given number, so each file is non-empty; pick passes
     * the name length, 7 for geo.jpg.
     */
    private File file(String name, int first) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) first, 1, 2, 3});
        return file;
    }

    /* the media framework: how long the recording at the path lasts, in ms */
    private void lasts(String path, String duration) {
        // Registers the duration for that path's data source so the app's metadata read returns
        // it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(home, Uri.parse(path)), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
    }

    /* the camera app: it writes the picture or video to the file the intent names */
    private void capture(String question, String button, String name) throws Exception {
        tap(question, button);
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the name's text
        // there, then returns RESULT_OK with no data.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.write(new File(path).toPath(), name.getBytes(StandardCharsets.UTF_8));
        lasts(path, "65000");
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.shownList(home);
    }

    /* a picker app (gallery, recorder, files): it hands back the URI of a file */
    private void pick(String question, String button, String name) throws Exception {
        tap(question, button);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        File file = file(name, name.length());
        lasts(file.getPath(), "125000");
        // The result carries the file's URI as its data, the form a picker app returns.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.shownList(home);
    }

    /* the scanner app */
    private void scan(String question, String button, String code) {
        tap(question, button);
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        // The scanner is started with the zxing SCAN action and is answered with the code in the
        // SCAN_RESULT extra.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Screens.shownList(home);
    }

    /* picks the item at the position in the question's spinner at the index (0 is the top level) */
    private void select(String question, int index, int position) {
        // Counts only spinner children; with index 1 the post-increment skips the first spinner
        // (seen 0) and picks the second.
        int seen = 0;
        ViewGroup area = area(question);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof Spinner && seen++ == index) {
                ((Spinner) area.getChildAt(i)).setSelection(position);
                Screens.shownList(home);
                return;
            }
        }
        throw new AssertionError("no spinner " + index + " in " + question);
    }
}
