/*
 * Runs one survey as a sequence of pages, one page for each group in the survey's sections, and
 * shows each page's questions through a QuestionAdapter. onCreate flattens the survey into two
 * index-aligned lists: questionArrayList holds each page's questions and arrListSecGroup holds its
 * section and group headers, while the static questionPos marks the page on screen. Each Next or
 * Submit press checks the adapter's answers and stores the page in MySQLiteHelper under a time
 * key. That key is timeSaveDraft for a resumed draft, otherwise timeVal. The last press uploads
 * everything as one multipart request with AESCrypt-encrypted fields, or keeps it on the device.
 * Picker, scan, GPS and drawing answers come back through activity results, permission results and
 * dialogs, and are written into the adapter row at selectedPosVal and its card. Notes with drafts
 * are saved from dialogs, and loop answers replace a group's pages with numbered copies.
 */
package velnovik.fortedata.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.adapter.QuestionAdapter;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.database.OfflineModel;
import velnovik.fortedata.models.SurveyModel;
import velnovik.fortedata.utils.AESCrypt;
import velnovik.fortedata.utils.CameraUtil;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.GPSTracker;
import velnovik.fortedata.utils.GPSTrackerOption;
import velnovik.fortedata.utils.PermissionUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiClient;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.interfaces.WebApi;
import velnovik.fortedata.webservices.model.survey.AddSurveyResponse;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the Submit, Next and Previous controls and as the
 * QuestionAdapter callback for pickers, removals, refreshes and loop changes. It is also the
 * ApiResponseHelper that ApiHelper.saveSurvey reports to with the tag save_survey.
 */
public class QuestionFragment extends Fragment implements ApiResponseHelper, View.OnClickListener, QuestionAdapter.QuestionInterface {
    /**
     * Index of the page on screen in questionArrayList and arrListSecGroup. It is static, so every
     * instance shares it, and onCreate must reset it to 0. onClick raises it after a page is
     * stored and the Previous control lowers it, never below 0.
     */
    private static int questionPos = 0;
    /**
     * Copied from the status_val argument, with null turned into an empty string. Only the value
     * "1" is tested. It makes draft notes load with status "1" instead of "2", and it is handed to
     * every adapter built in the draft form.
     */
    public static String statusVal = "";
    /**
     * Navigation, progress and header widgets, all found in initView and updated as pages change.
     */
    private Button btnSubmit;
    private TextView textPreQuestion;
    private TextView textNextQuestion;
    private TextView textSectionNum;
    private TextView textSectionName;
    private TextView textGroupNum;
    private TextView textGroupName;
    private NumberProgressBar progressBar;
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private LinearLayout layTop, laySection, layGroup;
    /**
     * One entry per page, each holding the questions of one group. Entry i always matches entry i
     * of arrListSecGroup; onSelectedCheck removes and inserts at the same indexes in both lists to
     * keep them aligned.
     */
    private ArrayList<ArrayList<SurveyResponse.Question>> questionArrayList;
    /**
     * Header data per page under the keys section_num, section_name, section_label, group_num,
     * group_name, group_label, section_id and group_id. Numbers, labels and ids that are null are
     * stored as empty strings, because setSectionGroup and onSelectedCheck call equals or
     * equalsIgnoreCase on them.
     */
    private ArrayList<HashMap<String, String>> arrListSecGroup;
    private SurveyResponse.Survey surveySection;
    /**
     * Note of the draft for the current page. onCreate, nextQuestionView and preQuestionView
     * reload it from getDraftNote, and both draft dialogs prefill their note box with it when it
     * is not empty.
     */
    public static String savedNote = "";
    /**
     * Time key of the draft being resumed, taken from the draft_time_saved argument, and empty for
     * a new survey. Throughout the class its emptiness decides whether page rows are read and
     * written under this key or under timeVal, and which menu, adapter form and storage status are
     * used.
     */
    public static String timeSaveDraft = "";
    /**
     * Epoch milliseconds at onCreate, kept as a string. It is the time key for every row this
     * session stores when no draft is being resumed, and the key under which a single-page
     * upload's rows and save id are recorded.
     */
    public static String timeVal = "";
    /**
     * Database helper for the page rows, notes and save ids. The draft dialogs replace it with a
     * helper built on the dialog's context before writing.
     */
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Starts the camera, gallery, audio, video and file pickers; onActivityResult reads back its
     * temp file names and path lookups.
     */
    private CameraUtil cameraUtil;
    /**
     * Progress dialog shared by paging, submit and upload. Each flow replaces it, and it is
     * dismissed later by a callback, a delayed runnable or an upload result.
     */
    ProgressDialog pd;
    /**
     * An empty model unless a draft is resumed, when it is replaced by the survey_model_section
     * argument. The draft delete action passes it to the three delete calls.
     */
    private SurveyModel surveyModel;
    long startTime = 0;
    /**
     * Request codes for the barcode and QR scanner activities. onActivityResult matches them to
     * pick the caption style.
     */
    public static final int BARCODE_SCAN_RESULT = 11;
    public static final int QRCODE_SCAN_RESULT = 12;
    /**
     * Coordinates read at submit for the single-page upload. It is cleared at the start of every
     * Next or Submit press, so a stale fix never reaches onSuccess.
     */
    private String submittedGpsVal = "";
    /**
     * Key passed to AESCrypt.encrypt for every answer, checkbox choice and GPS field sent to the
     * server. When encryption throws, the catch blocks put the plain value in the same field
     * instead.
     */
    public String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * Set when a loop answer passes its range check and whenever onSelectedCheck runs.
     */
    public boolean _isLoopVerified = false;
    /**
     * True after a draft is saved from the menu, so showDiaDraft can leave without asking again.
     * Answer edits, picker calls, loop rebuilds and page changes set it back to false. It is
     * static, so all instances share it.
     */
    public static boolean alreadySavedDraft = false;

    /**
     * Epoch-millisecond strings for when the survey was started, saved and synced. Each one that
     * is non-empty and parses as a long is sent as _date_start, _date_save or _date_sync,
     * formatted with Constants.sdf, and all three are passed along whenever rows are stored.
     */
    public String startSurveyTime = "";
    public String saveSurveyTime = "";
    public String syncSurveyTime = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the description and draft items to the options menu.
        setHasOptionsMenu(true);
        // Created before the draft note lookup below, which needs it.
        mySQLiteHelper = new MySQLiteHelper(getActivity());
        arrListSecGroup = new ArrayList<>();
        surveyModel = new SurveyModel();
        // Fixed once per fragment, so every page stored in this session shares one key and
        // makeStepData can read them all back together.
        timeVal = "" + System.currentTimeMillis();
        // Must be reset here because questionPos is static; otherwise a new survey could open at
        // the page index of the previous one.
        questionPos = 0;
        Bundle arg = getArguments();
        // The arguments must exist and hold the section parcel; every later step reads the
        // survey's sections, id, name, description and GPS setting from it.
        surveySection = arg.getParcelable("section");
        statusVal = arg.getString("status_val");
        // A missing status is turned into an empty string so the equalsIgnoreCase calls on it
        // never meet null.
        if (statusVal == null) {
            statusVal = "";
        }
        Log.e("herestatus", "herestatus" + statusVal);

        questionArrayList = new ArrayList<>();

        // Flattens the survey into pages in order: each group of each section becomes one page.
        // Two sections with three and two groups give five pages, indexes 0 to 4, and each page's
        // header map is added at the same index.
        for (int i = 0; i < surveySection.getSections().size(); i++) {
            SurveyResponse.Section section = surveySection.getSections().get(i);
            for (int j = 0; j < section.getGroups().size(); j++) {
                SurveyResponse.Group group = section.getGroups().get(j);
                // The cast requires getQuestions to return an ArrayList.
                questionArrayList.add((ArrayList<SurveyResponse.Question>) group.getQuestions());

                HashMap<String, String> eventsHashMap = new HashMap<String, String>();
                if (section.getNumber() != null)
                    eventsHashMap.put("section_num", section.getNumber());
                else
                    eventsHashMap.put("section_num", "");

                // The section name is stored as given, without the empty-string default the other
                // keys get.
                eventsHashMap.put("section_name", section.getSection());

                // The label flag is kept as text, so setSectionGroup shows the section header only
                // when it reads "1"; a null flag becomes "" and hides it.
                if (section.getShow_label() != null)
                    eventsHashMap.put("section_label", "" + section.getShow_label());
                else
                    eventsHashMap.put("section_label", "");

                if (group.getNumber() != null)
                    eventsHashMap.put("group_num", group.getNumber());
                else
                    eventsHashMap.put("group_num", "");


                eventsHashMap.put("group_name", group.getGroup());

                if (group.getShow_label() != null)
                    eventsHashMap.put("group_label", "" + group.getShow_label());
                else
                    eventsHashMap.put("group_label", "");


                // Ids are kept as text so they can be passed straight to the adapter and to
                // getDraftNote, and compared with the group id from a loop callback.
                if (section.getSection_id() != null)
                    eventsHashMap.put("section_id", "" + section.getSection_id());
                else
                    eventsHashMap.put("section_id", "");

                if (group.getGroup_id() != null)
                    eventsHashMap.put("group_id", "" + group.getGroup_id());
                else
                    eventsHashMap.put("group_id", "");


                arrListSecGroup.add(eventsHashMap);
            }
        }

        // A draft_time_saved argument marks a resumed draft. The note for the first page is looked
        // up by survey id, the first page's section and group ids, a status and the draft key;
        // status "1" is used only when statusVal is "1". This needs at least one page, since it
        // reads entry 0.
        if (arg.containsKey("draft_time_saved")) {

            timeSaveDraft = arg.getString("draft_time_saved");
            // survey_model_section is read only here; the delete action uses it.
            surveyModel = arg.getParcelable("survey_model_section");
            if (statusVal.equalsIgnoreCase("1"))
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(0).get("section_id"), "" + arrListSecGroup.get(0).get("group_id"), "1", timeSaveDraft);
            else
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(0).get("section_id"), "" + arrListSecGroup.get(0).get("group_id"), "2", timeSaveDraft);


        } else {
            // A new survey has no draft key and no note, which sends the menu, page loads and
            // submit down their new-survey branches.
            timeSaveDraft = "";
            savedNote = "";
        }

        // A start time from the caller is kept as it is; otherwise the survey counts as started
        // now.
        if (arg.containsKey("start_date_time")) {
            startSurveyTime = arg.getString("start_date_time");
        } else {
            startSurveyTime = "" + System.currentTimeMillis();
        }

        // saveSurveyTime stays empty unless passed in, until a submit stores rows and sets it.
        if (arg.containsKey("save_date_time")) {
            saveSurveyTime = arg.getString("save_date_time");
        }

        Log.e("draftsave", "draftsave" + timeSaveDraft + " " + savedNote);

        cameraUtil = new CameraUtil(getActivity());

        // The description opens automatically unless the user ticked the do-not-show box earlier,
        // which stores autoDesc as "1". A survey without a description shows nothing.
        if (!CoreApp.appPreference.getPrefString(getActivity(), "autoDesc").equalsIgnoreCase("1")) {
            if (surveySection.getDescription() != null)
                showDiaDesc(getActivity(), surveySection.getDescription());
        }

        // Asks for location permission as soon as the survey opens, with request code 408;
        // showGpsLocationStart closes the survey if it is denied.
        permissionGpsOnStart();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu resource depends on whether a draft is being resumed.
        if (!timeSaveDraft.equalsIgnoreCase(""))
            inflater.inflate(R.menu.menu_question, menu);
        else
            inflater.inflate(R.menu.menu_question_other, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Reopens the description, this time without the do-not-show box.
            case R.id.action_desc:
                if (surveySection.getDescription() != null)
                    showDiaDescNew(getActivity(), surveySection.getDescription());
                return true;
            // Saves a draft with a note and keeps the survey open.
            case R.id.action_draft_save:
                showDiaDraftMenu(getActivity());
                return true;
            // Asks before deleting the resumed draft identified by surveyModel.
            case R.id.action_draft_delete:
                showDialogDraftDelMenu(getActivity(), surveyModel);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Titles come from the downloaded language data when it is loaded, otherwise from string
        // resources. Both menu resources need these two items, because findItem returns null for
        // an item that is absent.
        MenuItem item = menu.findItem(R.id.action_desc);
        item.setTitle(Constants.langData != null ? Constants.langData.getView_description() : getResources().getString(R.string.view_desc));

        MenuItem item1 = menu.findItem(R.id.action_draft_save);
        item1.setTitle(Constants.langData != null ? Constants.langData.getSave_draft() : getResources().getString(R.string.save_draft));

    }

    /**
     * Puts the survey name in the host toolbar; the host activity must be a HomeActivity for the
     * cast to succeed.
     */
    private void initTool() {
        ((HomeActivity) getActivity()).changeToolbar(surveySection.getSurvey());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are built here, but the data they show was prepared in onCreate, which runs
        // first.
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        initTool();
        initView(rootView);

        return rootView;
    }

    /**
     * Finds the page widgets, wires the three navigation controls to onClick and shows the first
     * page with its headers and adapter.
     */
    private void initView(final View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
        // The list's own size does not depend on its content, so RecyclerView can skip remeasuring
        // on adapter changes.
        recyclerView.setHasFixedSize(true);
        layTop = view.findViewById(R.id.lay_main);
        textPreQuestion = view.findViewById(R.id.text_pre_question);
        textNextQuestion = view.findViewById(R.id.text_next_question);
        btnSubmit = view.findViewById(R.id.btn_submit);
        progressBar = view.findViewById(R.id.customProgress);

        textSectionNum = view.findViewById(R.id.text_section_num);
        textSectionName = view.findViewById(R.id.text_section_name);
        textGroupNum = view.findViewById(R.id.text_group_num);
        textGroupName = view.findViewById(R.id.text_group_name);
        laySection = view.findViewById(R.id.lay_section);
        layGroup = view.findViewById(R.id.lay_group);

        // Closes any soft keyboard still open when the page appears.
        hideKeyboard();

        btnSubmit.setOnClickListener(this);
        textNextQuestion.setOnClickListener(this);
        textPreQuestion.setOnClickListener(this);

        // With more than one page the top bar with the progress bar is shown and the main button
        // starts as Next; a single page goes straight to Submit.
        if (questionArrayList.size() > 1) {
            layTop.setVisibility(View.VISIBLE);
            // Adding 0 leaves the bar at its starting value for the first page.
            progressBar.incrementProgressBy(0);

            btnSubmit.setBackgroundResource(R.drawable.btn_bgblue);

            // Translated labels are used when the language data is loaded, with plain English as a
            // fallback.
            btnSubmit.setText(Constants.langData != null ? Constants.langData.getNext() : "Next");
        } else
            btnSubmit.setText(Constants.langData != null ? Constants.langData.getSubmit() : "Submit");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first page's adapter gets timeSaveDraft, the flag true and statusVal; later pages
        // get their form from recyclerQuestionUpdate, which depends on the draft state.
        if (questionArrayList.size() > 0) {
            setSectionGroup(0);
            adapter = new QuestionAdapter(getActivity(), questionArrayList.get(0), "" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(0).get("section_id"), "" + arrListSecGroup.get(0).get("group_id"), false, timeSaveDraft, true,statusVal, this);
            recyclerView.setAdapter(adapter);
        } else {
            // With no pages there is nothing to answer, so the button and the menu are removed.
            btnSubmit.setVisibility(View.GONE);
            setHasOptionsMenu(false);

        }

    }

    /**
     * Fills the section and group headers for page positionSec from arrListSecGroup. Each header
     * appears only when its label flag is "1", its number only when it is not empty, and its name
     * whenever the header is shown.
     */
    private void setSectionGroup(int positionSec) {
        if (arrListSecGroup.get(positionSec).get("section_label").equalsIgnoreCase("1")) {
            laySection.setVisibility(View.VISIBLE);
            if (!arrListSecGroup.get(positionSec).get("section_num").equals("")) {
                textSectionNum.setVisibility(View.VISIBLE);
                textSectionNum.setText(arrListSecGroup.get(positionSec).get("section_num"));
            } else
                textSectionNum.setVisibility(View.GONE);

            textSectionName.setText(arrListSecGroup.get(positionSec).get("section_name"));
        } else
            laySection.setVisibility(View.GONE);


        if (arrListSecGroup.get(positionSec).get("group_label").equalsIgnoreCase("1")) {
            layGroup.setVisibility(View.VISIBLE);
            if (!arrListSecGroup.get(positionSec).get("group_num").equals("")) {
                textGroupNum.setVisibility(View.VISIBLE);
                textGroupNum.setText(arrListSecGroup.get(positionSec).get("group_num"));
            } else
                textGroupNum.setVisibility(View.GONE);

            textGroupName.setText(arrListSecGroup.get(positionSec).get("group_name"));
        } else
            layGroup.setVisibility(View.GONE);

    }

    /**
     * Shows page position after a forward move: updates the Previous and Next controls, reloads
     * the page note, sets the progress bar and builds the page adapter. onClick calls it only
     * after raising questionPos.
     */
    private void nextQuestionView(int position) {

        // Previous appears once the user is past the first page; only preQuestionView hides it
        // again.
        if (position > 0) {
            textPreQuestion.setVisibility(View.VISIBLE);
        }

        // A resumed draft looks its note up with the draft key and the status chosen by statusVal.
        // A new survey uses timeVal with status "2", the status under which both draft dialogs
        // save notes.
        if (!timeSaveDraft.equalsIgnoreCase("")) {
            if (statusVal.equalsIgnoreCase("1"))
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "1", timeSaveDraft);
            else
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "2", timeSaveDraft);

        } else
            savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "2", timeVal);


        // On the last page Next is hidden and the main button takes the Submit style and text.
        if (position == questionArrayList.size() - 1) {
            textNextQuestion.setVisibility(View.GONE);

            btnSubmit.setBackgroundResource(R.drawable.btn_bgstraight);

            btnSubmit.setText(Constants.langData != null ? Constants.langData.getSubmit() : "Submit");
        }


        // Multiplying before dividing keeps more precision. With 7 pages at position 5 this gives
        // 500 / 7 = 71, where 100 / 7 * 5 gives 70. percentPerPage and progressByPage are only
        // logged.
        int percentPerPage = 100 / questionArrayList.size();
        int progress = 100 * position / questionArrayList.size();
        int progressByPage = percentPerPage * position;
        Log.e("val", "val" + progress + " " + questionArrayList.size() + " " + (double) progressByPage + " " + (double) progress);
        // The last page always shows 100, since the formula tops out at 100 * (n - 1) / n; with 4
        // pages it would stop at 75.
        if (position == questionArrayList.size() - 1)
            progressBar.setProgress(100);
        else
            progressBar.setProgress(progress);

        // The flag is true exactly when a draft is being resumed.
        if (!timeSaveDraft.equalsIgnoreCase(""))
            recyclerQuestionUpdate(position, true);
        else
            recyclerQuestionUpdate(position, false);

    }


    /**
     * Shows page position after a backward move. The progress is never forced to 100 here, because
     * a page reached by going back is never the last one.
     */
    private void preQuestionView(int position) {

        // Only the first page hides Previous.
        if (position == 0) {
            textPreQuestion.setVisibility(View.GONE);
        }

        if (!timeSaveDraft.equalsIgnoreCase("")) {
            if (statusVal.equalsIgnoreCase("1"))
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "1", timeSaveDraft);
            else
                savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "2", timeSaveDraft);

        } else
            savedNote = mySQLiteHelper.getDraftNote("" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), "2", timeVal);


        // Any page before the last restores Next and the blue Next button, undoing what
        // nextQuestionView set on the last page.
        if (position < questionArrayList.size() - 1) {
            textNextQuestion.setVisibility(View.VISIBLE);

            btnSubmit.setBackgroundResource(R.drawable.btn_bgblue);
            btnSubmit.setText(Constants.langData != null ? Constants.langData.getNext() : "Next");
        }


        // With 4 pages, going back to page 1 shows 100 * 1 / 4 = 25.
        int progress = 100 * position / questionArrayList.size();
        Log.e("val", "val" + progress + " " + questionArrayList.size() + " ");
        progressBar.setProgress(progress);

        if (!timeSaveDraft.equalsIgnoreCase(""))
            recyclerQuestionUpdate(position, true);
        else
            recyclerQuestionUpdate(position, false);
    }


    /**
     * Replaces the list with a fresh adapter for page position. Both callers pass status as the
     * draft state, so the first form is chosen exactly when no draft is being resumed: it uses
     * timeVal, the flag false and an empty status. The draft form uses timeSaveDraft and
     * statusVal.
     */
    private void recyclerQuestionUpdate(int position, boolean status) {
        // Headers are updated first, so they match the page whose adapter follows.
        setSectionGroup(position);
        // The dialog is shown and dismissed within this one main-thread call, so it covers only
        // the adapter swap.
        pd = ProgressDialogUtil.getProgressDialog(getActivity());
        pd.show();
        // A new layout manager starts at position 0, so every page opens scrolled to the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Log.e("statusdraftcheck", "statusdraftcheck" + status + " " + timeVal + " " + timeSaveDraft);
        if (!status && timeSaveDraft.equalsIgnoreCase("")) {
            adapter = new QuestionAdapter(getActivity(), questionArrayList.get(position), "" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), false, timeVal, false,"", this);
        } else {
            adapter = new QuestionAdapter(getActivity(), questionArrayList.get(position), "" + surveySection.getSurvey_id(), "" + arrListSecGroup.get(position).get("section_id"), "" + arrListSecGroup.get(position).get("group_id"), false, timeSaveDraft, status,statusVal, this);
        }

        recyclerView.setAdapter(adapter);
        // Showing a new page counts as a change, so the next leave prompts about the draft again.
        alreadySavedDraft=false;
        if (pd.isShowing()) {
            pd.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next and Submit share one path. It checks the visible page, builds the request
            // fields, reads GPS when the survey asks for it, and then uploads, stores or advances
            // depending on the page count.
            case R.id.btn_submit:
            case R.id.text_next_question:
                // Cleared so that only a fix taken during this press can reach onSuccess.
                submittedGpsVal = "";
                // Sets the adapter's error flag before the redraw that follows the checks.
                adapter.checkError = true;
                // Row to scroll to when a check fails; it stays 0 when all pass.
                int qcheckPos = 0;

                // Text fields go into map under answer_ plus the question id; file uploads go into
                // parts.
                Map<String, RequestBody> map = new HashMap<>();
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                // Becomes true only once at least one answer has been checked
                boolean checkData = false;

                Log.e("question size", "question size" + adapter.arrOfflineModels.size());
                // Walks the adapter rows in order. It stops at the first row that fails a check,
                // leaving checkData false and qcheckPos on that row.
                for (int i = 0; i < adapter.arrOfflineModels.size(); i++) {

                    Log.e("typeques", "typequesinelseif " + adapter.arrOfflineModels.get(i).getQuestionAnswer());

                    // An empty answer fails only when the row is required; otherwise the row is
                    // skipped and still counts as passed.
                    if (!adapter.arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {

                        // File-type answers. A value containing http is sent as encrypted text in
                        // map. Anything else is read as a local path and sent as a file part.
                        if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("image") ||
                                adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("image_geo") ||
                                adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("file") ||
                                adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("audio") ||
                                adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("video") ||
                                adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("drawing")) {


                            String fileAtm = adapter.arrOfflineModels.get(i).getQuestionType();
                            if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("image_geo")) {
                                fileAtm = "image";
                            }

                            if (adapter.arrOfflineModels.get(i).getQuestionAnswer().contains("http")) {
                                try {
                                    map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, adapter.arrOfflineModels.get(i).getQuestionAnswer())));
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), adapter.arrOfflineModels.get(i).getQuestionAnswer()));

                                }
                            } else {
                                // The file name sent with the part is the last path segment of the
                                // stored answer.
                                File file = new File(adapter.arrOfflineModels.get(i).getQuestionAnswer());
                                parts.add(MultipartBody.Part.createFormData("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(),
                                        file.getName(), RequestBody.create(MediaType.parse(fileAtm + "/*"), file)));
                            }


                        } else if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("gps")) {

                            // A gps question's answer is the lat,lng string set by getGpsLocation;
                            // it is sent encrypted with no range check.
                            try {
                                map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, adapter.arrOfflineModels.get(i).getQuestionAnswer())));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                                map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), adapter.arrOfflineModels.get(i).getQuestionAnswer()));
                            }

                        } else {
                            // Every type but checkbox is checked by its type, if the type has a
                            // check, and then sent as one encrypted field.
                            if (!adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("checkbox")) {
                                Log.e("typeques", "typequesinelse " + adapter.arrOfflineModels.get(i).getQuestionType() + " " + adapter.arrOfflineModels.get(i).getQuestionId() + " " + adapter.arrOfflineModels.get(i).getQuestionAnswer());
                                // Integer and number answers must lie within [min, max]. Text that
                                // does not parse counts as 0, so when min and max are both 0,
                                // because they are unset or unparsable, any answer passes.
                                // Example: min 1, max 10 and answer 12 fail; with only max 5 set,
                                // min becomes 0 and 3 passes.
                                if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("Integer") ||
                                        adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("number")) {

                                    Log.e("typeques", "typequesin " + adapter.arrOfflineModels.get(i).getQuestionType());
                                    double answerValue = 0;
                                    try {
                                        answerValue = Double.valueOf(adapter.arrOfflineModels.get(i).getQuestionAnswer());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    double minValue = 0, maxValue = 0;
                                    try {
                                        minValue = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMin());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        maxValue = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMax());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Log.e("compareVal", "compareVal" + answerValue + " " + maxValue + " " + minValue);
                                    Log.e("compareVal", "compareVal1 " + adapter.arrOfflineModels.get(i).getAnswerMin() + " " + adapter.arrOfflineModels.get(i).getAnswerMax());
                                    if (!((answerValue >= minValue && answerValue <= maxValue) || (minValue == 0 && maxValue == 0))) {
                                        qcheckPos = i;
                                        checkData = false;
                                        break;
                                    }

                                } else if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("loop")) {
                                    Log.e("typeques", "typequesin " + adapter.arrOfflineModels.get(i).getQuestionType());
                                    double answerValue = 0;
                                    try {
                                        answerValue = Double.valueOf(adapter.arrOfflineModels.get(i).getQuestionAnswer());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    double minValue = 0, maxValue = 0;
                                    try {
                                        minValue = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMin());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        maxValue = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMax());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    Log.e("compareVal", "compareVal" + answerValue + " " + maxValue + " " + minValue);
                                    Log.e("compareVal", "compareVal1 " + adapter.arrOfflineModels.get(i).getAnswerMin() + " " + adapter.arrOfflineModels.get(i).getAnswerMax());
                                    if ((answerValue >= minValue && answerValue <= maxValue)) {
                                        _isLoopVerified = true;
                                    } else {

                                        if (minValue == 0 && maxValue == 0) {
                                            _isLoopVerified = true;

                                        } else {
                                            qcheckPos = i;
                                            checkData = false;
                                            break;
                                        }
                                    }

                                } else if (adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("select") ||
                                        adapter.arrOfflineModels.get(i).getQuestionType().equalsIgnoreCase("select2")) {
                                    Log.e("typeques", "typequesin " + adapter.arrOfflineModels.get(i).getQuestionType());
                                    double limit = 0;
                                    try {
                                        limit = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMin());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        limit = Double.valueOf(adapter.arrOfflineModels.get(i).getAnswerMax());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A limit of 0, unset or unparsable, means any selection
                                    // passes.
                                    if (limit > 0) {
                                        if (adapter.arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                                            String answer = adapter.arrOfflineModels.get(i).getQuestionAnswer();
                                            String arr[] = answer.split(">");

                                            // split drops trailing empty pieces, so a>b> counts as
                                            // 2 choices.
                                            if (arr.length < limit) {
                                                qcheckPos = i;
                                                checkData = false;
                                                break;
                                            }
                                        } else {
                                            qcheckPos = i;
                                            checkData = false;
                                            break;
                                        }
                                    }
                                }

                                // Reached by every non-checkbox answer that passed its check,
                                // including types with no check of their own.
                                try {
                                    Log.e("typeques", "typequesinelsedouble " + adapter.arrOfflineModels.get(i).getQuestionType() + " " + adapter.arrOfflineModels.get(i).getQuestionId() + " " + adapter.arrOfflineModels.get(i).getQuestionAnswer() + " " + AESCrypt.encrypt(ENCRYPT_KEY, adapter.arrOfflineModels.get(i).getQuestionAnswer()));
                                    map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, adapter.arrOfflineModels.get(i).getQuestionAnswer())));
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), adapter.arrOfflineModels.get(i).getQuestionAnswer()));
                                }

                            } else {

                                // Checkbox answers come from getCheckAnswer, not the answer text.
                                // Each choice is sent as its own field, answer_ plus the id plus
                                // [j] with j from 0, so three ticks give indexes 0, 1 and 2.
                                Log.e("questionarr", "questionarr" + adapter.arrOfflineModels.get(i).getQuestionAnswer().split(",") + " " + adapter.arrOfflineModels.get(i).getCheckAnswer().size());

                                for (int j = 0; j < adapter.arrOfflineModels.get(i).getCheckAnswer().size(); j++) {
                                    Log.e("arrayval", "arrayval  " + RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(adapter.arrOfflineModels.get(i).getCheckAnswer().get(j))));
                                    try {
                                        map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId() + "[" + j + "]", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.valueOf(adapter.arrOfflineModels.get(i).getCheckAnswer().get(j)))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        map.put("answer_" + adapter.arrOfflineModels.get(i).getQuestionId() + "[" + j + "]", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(adapter.arrOfflineModels.get(i).getCheckAnswer().get(j))));

                                    }

                                }
                            }
                        }

                    } else {
                        // Only rows whose getRequired is exactly 1 block the submit when empty.
                        if (adapter.arrOfflineModels.get(i).getRequired() == 1) {
                            qcheckPos = i;
                            checkData = false;
                            break;
                        }

                    }

                    // Reached only by rows that passed, so an empty adapter list leaves checkData
                    // false and the press just scrolls to row 0.
                    checkData = true;
                }

                // Redraws the rows so the error flag set above shows on them.
                adapter.notifyDataSetChanged();
                Log.e("checkdata", "checkdata" + checkData);
                // GPS is read only after every row has passed.
                if (checkData) {
                    String gpsVal = "";

                    // With gps_required 1 a real fix is needed. A missing permission, location off
                    // or a 0,0 reading ends the press, and the user presses again. With
                    // gps_required 2 the coordinates are added when available, and the submit goes
                    // on without them once permission is held.
                    if (surveySection.getGps_required() != null) {
                        if (surveySection.getGps_required() == 1) {

                            // On API 22 and up, missing location permissions are requested with
                            // code 407; showGpsLocationAuto handles the result.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                ArrayList listAdd = PermissionUtil.checkPermissionsLoc(getActivity());

                                if (listAdd.size() > 0) {
                                    ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 407);
                                    return;
                                }

                                // GPSTracker is the tracker used when a fix is required.
                                GPSTracker gps = new GPSTracker(getActivity());

                                // check if GPS enabled
                                if (gps.canGetLocation()) {

                                    // 0,0 counts as no fix yet. The waiting dialog polls the
                                    // tracker and tells the user when to submit again.
                                    if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                                        showGpsWaitingSubmitDialog(getActivity(), "GPS", getActivity().getResources().getString(R.string.gps_loc_off), gps);
                                        return;
                                    }

                                    try {
                                        // Coordinates are written with six decimals, so 12.3456789
                                        // becomes 12.345679. The same text goes to gpsVal for the
                                        // local GPS row.
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude())));

                                    }

                                    gpsVal = String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude());


                                    Log.e("location", "location" + (String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude())));
                                } else {
                                    // With location unavailable the press ends with no message.
                                    return;
                                }


                            } else {

                                // Below API 22 the same steps run without a runtime permission
                                // check.
                                GPSTracker gps = new GPSTracker(getActivity());

                                // check if GPS enabled
                                if (gps.canGetLocation()) {


                                    if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                                        showGpsWaitingSubmitDialog(getActivity(), "GPS", getActivity().getResources().getString(R.string.gps_loc_off), gps);
                                        return;
                                    }

                                    try {
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude())));

                                    }

                                    gpsVal = String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude());
                                    Log.e("location", "location" + map.get("gps"));
                                } else {
                                    return;
                                }


                            }
                        } else if (surveySection.getGps_required() == 2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                ArrayList listAdd = PermissionUtil.checkPermissionsLoc(getActivity());

                                if (listAdd.size() > 0) {
                                    ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 407);
                                    return;
                                }
                                // The optional case uses GPSTrackerOption and makes no 0,0 check,
                                // so the reading is sent as the tracker gives it.
                                GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity());

                                // check if GPS enabled
                                if (gpsTrackerOption.canGetLocation()) {


                                    try {
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude()))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude())));

                                    }

                                    gpsVal = String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude());
                                    Log.e("location", "location" + map.get("gps"));
                                }

                            } else {
                                // Below API 22, the optional case again, with no permission check.
                                GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity());

                                // check if GPS enabled
                                if (gpsTrackerOption.canGetLocation()) {

                                    try {
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude()))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        map.put("gps", RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude())));

                                    }

                                    gpsVal = String.format("%.6f", gpsTrackerOption.getLatitude()) + "," + String.format("%.6f", gpsTrackerOption.getLongitude());

                                    Log.e("location", "location" + map.get("gps"));
                                }


                            }
                        }
                    }

                    // Marks that the answers went to the server, not to local storage, so the
                    // draft deletes below wait for onSuccess.
                    boolean uploading = false;
                    // A single-page survey is finished by this one press.
                    if (questionArrayList.size() == 1) {

                        // The submitting label comes from the language data when loaded, otherwise
                        // from resources.
                        pd = ProgressDialogUtil.getProgressDialogMsg(getActivity(), Constants.langData != null ? Constants.langData.getSubmitting() : getActivity().getResources().getString(R.string.survey_submit));
                        pd.show();

                        // With sync set to manual nothing is uploaded here. The rows are stored
                        // under timeVal with status "0".
                        if (CoreApp.appPreference.getPrefString(getActivity(), "sync").equalsIgnoreCase("manual")) {
                            // The save time is taken when the rows are written.
                            saveSurveyTime = "" + System.currentTimeMillis();
                            if (map.containsKey("gps")) {
                                // When a fix was taken, an extra gps_val row carries the
                                // coordinates with the answers.
                                OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "0", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            } else
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "0", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);

                            // The success dialog waits 3000 ms, keeping the progress dialog up for
                            // three seconds after the rows are written.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd.isShowing()) pd.dismiss();
                                    showDialogSuccess(getActivity(), "", Constants.langData != null ? Constants.langData.getSaved_on_device() : getActivity().getResources().getString(R.string.survey_offline));
                                }
                            }, 3000);

                        } else if (CoreApp.cd.isConnectingToInternet()) {

                            // submittedGpsVal carries the coordinates over to onSuccess, which
                            // stores the GPS row only after the server accepts the survey.
                            submittedGpsVal = gpsVal;


                            // A resumed draft looks up its save id by its first section and group
                            // and the draft key, and sends it with the request. A new survey sends
                            // an empty save id.
                            String saveId = "";
                            if (!timeSaveDraft.equalsIgnoreCase(""))
                                saveId = mySQLiteHelper.getSurveySaveId("" + surveySection.getSurvey_id(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "1", timeSaveDraft);


                            // The sync time is taken just before the request, so _date_sync is the
                            // send time.
                            syncSurveyTime = "" + System.currentTimeMillis();

                            if (!startSurveyTime.equalsIgnoreCase("")) {
                                try {
                                    // A time that fails to parse is dropped without a message,
                                    // leaving the field out of the request.
                                    map.put("_date_start", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(startSurveyTime)))));
                                } catch (Exception e) {

                                }
                            }

                            if (!saveSurveyTime.equalsIgnoreCase("")) {
                                try {
                                    map.put("_date_save", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(saveSurveyTime)))));
                                } catch (Exception e) {

                                }
                            }

                            if (!syncSurveyTime.equalsIgnoreCase("")) {
                                try {
                                    map.put("_date_sync", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(syncSurveyTime)))));
                                } catch (Exception e) {

                                }
                            }

                            // The reply arrives in onSuccess or onFailure with the tag
                            // save_survey.
                            new ApiHelper().saveSurvey(CoreApp.appPreference.getPrefString(getActivity(), "token"), "" + saveId, "" + surveySection.getSurvey_id(), map, parts, this);
                            uploading = true;
                        } else {

                            // No connection: the same storage as manual sync, with the save time
                            // set now.
                            saveSurveyTime = "" + System.currentTimeMillis();
                            if (map.containsKey("gps")) {
                                OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "0", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            } else
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "0", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd.isShowing()) pd.dismiss();
                                    showDialogSuccess(getActivity(), "", Constants.langData != null ? Constants.langData.getSaved_on_device() : getActivity().getResources().getString(R.string.survey_offline));
                                }
                            }, 3000);
                        }

                        // These deletes run right after the rows are stored. An upload keeps the
                        // draft until the server has the survey, and onSuccess deletes it. Both
                        // time keys are cleared.
                        if (!uploading && !timeSaveDraft.equalsIgnoreCase("")) {
                            mySQLiteHelper.deleteSurveyIdDraftOffline(adapter.arrOfflineModels.get(0), timeSaveDraft, "2");
                            mySQLiteHelper.deleteSurveyDraftOffline(adapter.arrOfflineModels.get(0), timeSaveDraft, "2");
                            mySQLiteHelper.deleteSurveyNoteOffline(adapter.arrOfflineModels.get(0), timeSaveDraft, "2");
                        }
                        if (!uploading && !timeVal.equalsIgnoreCase("")) {
                            mySQLiteHelper.deleteSurveyIdDraftOffline(adapter.arrOfflineModels.get(0), timeVal, "2");
                            mySQLiteHelper.deleteSurveyDraftOffline(adapter.arrOfflineModels.get(0), timeVal, "2");
                            mySQLiteHelper.deleteSurveyNoteOffline(adapter.arrOfflineModels.get(0), timeVal, "2");
                        }

                    } else if ((questionArrayList.size() - 1) == questionPos) {
                        pd = ProgressDialogUtil.getProgressDialogMsg(getActivity(), Constants.langData != null ? Constants.langData.getSubmitting() : getActivity().getResources().getString(R.string.survey_submit));
                        pd.show();
                        // Manual sync. The page is stored under the draft key with "2", or under
                        // timeVal with "3". Then updateMultipleSurveyOffline is called with "0"
                        // and that same status and key, so it covers every page of the session.
                        if (CoreApp.appPreference.getPrefString(getActivity(), "sync").equalsIgnoreCase("manual")) {

                            saveSurveyTime = "" + System.currentTimeMillis();
                            if (!timeSaveDraft.equalsIgnoreCase("")) {
                                if (map.containsKey("gps")) {
                                    OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                } else
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);

                                // Called after the add so the page just stored is included.
                                mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "0", "2", timeSaveDraft);

                            } else {

                                if (map.containsKey("gps")) {
                                    OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                } else
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);

                                mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "0", "3", timeVal);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd.isShowing()) pd.dismiss();
                                    showDialogSuccess(getActivity(), "", Constants.langData != null ? Constants.langData.getSaved_on_device() : getActivity().getResources().getString(R.string.survey_offline));
                                }
                            }, 3000);
                        } else {

                            // The save time is set only when there is no connection; an upload
                            // leaves it as it was.
                            if (!CoreApp.cd.isConnectingToInternet())
                                saveSurveyTime = "" + System.currentTimeMillis();
                            // The page is stored before any upload, because makeStepData reads
                            // every page back from the database.
                            if (!timeSaveDraft.equalsIgnoreCase("")) {
                                if (map.containsKey("gps")) {
                                    OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                } else
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            } else {


                                if (map.containsKey("gps")) {
                                    OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                } else
                                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            }
                            // The connection is checked again here and can differ from the check
                            // above.
                            if (CoreApp.cd.isConnectingToInternet()) {
                                submittedGpsVal = gpsVal;
                                // Uploads every stored page as one request through
                                // saveStepSyncSurvey, which dismisses the progress dialog.
                                makeStepData();
                            } else {

                                // Offline: the rows are updated with "0" under their status and
                                // key, as in the manual branch.
                                saveSurveyTime = "" + System.currentTimeMillis();

                                if (!timeSaveDraft.equalsIgnoreCase("")) {
                                    mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "0", "2", timeSaveDraft);
                                } else {

                                    mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "0", "3", timeVal);
                                }


                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd.isShowing()) pd.dismiss();
                                        showDialogSuccess(getActivity(), "", Constants.langData != null ? Constants.langData.getSaved_on_device() : getActivity().getResources().getString(R.string.survey_offline));
                                    }
                                }, 3000);
                            }

                        }

                    } else {


                        // Middle page. This page's answers are stored under the session key and
                        // the next page is shown; nothing is sent yet.
                        if (!timeSaveDraft.equalsIgnoreCase("")) {
                            if (map.containsKey("gps")) {
                                OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            } else
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "2", "" + timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                        } else {

                            if (map.containsKey("gps")) {
                                OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + gpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                            } else
                                mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "3", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                        }

                        // questionPos is raised before nextQuestionView, which receives the new
                        // index.
                        questionPos++;
                        nextQuestionView(questionPos);
                    }

                    // Releases both trackers after any branch that did not return early.
                    stopGpsUse();
                } else {
                    // A failed check scrolls to the first failing row; rows after it were not
                    // checked.
                    recyclerView.smoothScrollToPosition(qcheckPos);
                }
                break;
            // Going back stores nothing from the current page.
            case R.id.text_pre_question:
                if (questionPos > 0) {
                    questionPos--;
                    preQuestionView(questionPos);
                }
                break;
        }
    }

    /**
     * Builds each tracker with the stop argument and stops it. Any exception is ignored, so the
     * cleanup in onClick and onDestroy never throws.
     */
    private void stopGpsUse() {
        try {
            GPSTracker gps = new GPSTracker(getActivity(), "stop");
            gps.stopUsingGPS();
        } catch (Exception e) {

        }

        try {
            GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity(), "stop");
            gpsTrackerOption.stopUsingGPS();
        } catch (Exception e) {

        }

    }

    /**
     * Rebuilds the request from every page stored for this survey and time key. It uses the same
     * field rules as onClick, except that missing local files are skipped and gps_val rows are
     * sent under their own question id. With no stored rows nothing is sent.
     */
    private void makeStepData() {

        ArrayList<OfflineModel> offlineModels = new ArrayList<>();
        // Draft pages were stored with status "2" and new-session pages with "3", matching the
        // storage calls in onClick.
        if (!timeSaveDraft.equalsIgnoreCase(""))
            offlineModels = mySQLiteHelper.getAllStepSurveyOffline("" + surveySection.getSurvey_id(), "2", timeSaveDraft);
        else
            offlineModels = mySQLiteHelper.getAllStepSurveyOffline("" + surveySection.getSurvey_id(), "3", timeVal);


        // Fresh containers; the fields onClick built for the last page are not reused.
        Map<String, RequestBody> map = new HashMap<>();
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();

        Log.e("syncsizeoff", "syncsizeoff" + offlineModels.size());
        if (offlineModels.size() > 0) {
            for (int i = 0; i < offlineModels.size(); i++) {
                // Unanswered rows are skipped, so only answers reach the request.
                if (!offlineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {

                    if (offlineModels.get(i).getQuestionType().equalsIgnoreCase("image") ||
                            offlineModels.get(i).getQuestionType().equalsIgnoreCase("image_geo") ||
                            offlineModels.get(i).getQuestionType().equalsIgnoreCase("file") ||
                            offlineModels.get(i).getQuestionType().equalsIgnoreCase("audio") ||
                            offlineModels.get(i).getQuestionType().equalsIgnoreCase("video") ||
                            offlineModels.get(i).getQuestionType().equalsIgnoreCase("drawing")) {


                        String fileAtm = offlineModels.get(i).getQuestionType();
                        if (offlineModels.get(i).getQuestionType().equalsIgnoreCase("image_geo")) {
                            fileAtm = "image";
                        }

                        File file = new File(offlineModels.get(i).getQuestionAnswer());
                        Log.e("fileexist", "fileexist" + file.exists() + " " + file);
                        // A stored path whose file no longer exists is left out of the request.
                        if (file.exists()) {
                            parts.add(MultipartBody.Part.createFormData("answer_" + offlineModels.get(i).getQuestionId(),
                                    file.getName(), RequestBody.create(MediaType.parse(fileAtm + "/*"), file)));
                        }


                    } else if (offlineModels.get(i).getQuestionType().equalsIgnoreCase("gps")) {

                        try {
                            map.put("answer_" + offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(i).getQuestionAnswer())));
                        } catch (Exception e) {

                            map.put("answer_" + offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), offlineModels.get(i).getQuestionAnswer()));
                        }

                    } else {
                        if (!offlineModels.get(i).getQuestionType().equalsIgnoreCase("checkbox")) {

                            // gps_val is the survey-level GPS row added at submit; its question id
                            // is used as the key as stored, without the answer_ prefix.
                            if (offlineModels.get(i).getQuestionType().equalsIgnoreCase("gps_val")) {

                                try {
                                    map.put(offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(i).getQuestionAnswer())));
                                } catch (Exception e) {
                                    map.put(offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), offlineModels.get(i).getQuestionAnswer()));
                                }
                            }else {

                                try {
                                    map.put("answer_" + offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(i).getQuestionAnswer())));
                                } catch (Exception e) {
                                    map.put("answer_" + offlineModels.get(i).getQuestionId(), RequestBody.create(MediaType.parse("multipart/form-data"), offlineModels.get(i).getQuestionAnswer()));

                                }
                            }

                        } else {
                            Log.e("questionarr", "questionarr" + offlineModels.get(i).getQuestionAnswer().split(","));
                            // Checkbox choices are sent from the stored choice list, one indexed
                            // field each.
                            for (int j = 0; j < offlineModels.get(i).getCheckAnswer().size(); j++) {
                                Log.e("arrayval", "arrayval  " + RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(offlineModels.get(i).getCheckAnswer().get(j))));
                                try {
                                    map.put("answer_" + offlineModels.get(i).getQuestionId() + "[" + j + "]", RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(ENCRYPT_KEY, String.valueOf(offlineModels.get(i).getCheckAnswer().get(j)))));
                                } catch (Exception e) {
                                    map.put("answer_" + offlineModels.get(i).getQuestionId() + "[" + j + "]", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(offlineModels.get(i).getCheckAnswer().get(j))));

                                }

                            }
                        }
                    }


                }


            }
            // The survey id is taken from the first stored row.
            saveStepSyncSurvey(CoreApp.appPreference.getPrefString(getActivity(), "token"), "", offlineModels.get(0).getSurveyId(), map, parts, offlineModels);
        }

    }

    /**
     * Sends the multi-page survey through Retrofit directly, not through ApiHelper, so its own
     * callback handles the reply and onSuccess is never involved. The token, save id and survey id
     * go as separate multipart bodies next to the field map and file parts.
     */
    private void saveStepSyncSurvey(String token, String saveId, final String surveyId, Map<String, RequestBody> map, ArrayList<MultipartBody.Part> parts, final ArrayList<OfflineModel> offlineModels) {
        Log.e("syncstarted", "syncstarted");

        // The sync time is set when the request is built.
        syncSurveyTime = "" + System.currentTimeMillis();

        if (!timeSaveDraft.equalsIgnoreCase("")) {
            // A resumed draft looks up its save id from its first stored row; a new survey sends
            // the empty saveId passed in.
            saveId = mySQLiteHelper.getSurveySaveId(surveyId, offlineModels.get(0).getSectionId(), offlineModels.get(0).getGroupId(), "1", timeSaveDraft);
        }


        if (!startSurveyTime.equalsIgnoreCase("")) {
            try {
                map.put("_date_start", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(startSurveyTime)))));
            } catch (Exception e) {

            }
        }

        if (!saveSurveyTime.equalsIgnoreCase("")) {
            try {
                map.put("_date_save", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(saveSurveyTime)))));
            } catch (Exception e) {

            }
        }

        if (!syncSurveyTime.equalsIgnoreCase("")) {
            try {
                map.put("_date_sync", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(syncSurveyTime)))));
            } catch (Exception e) {

            }
        }

        // Each plain value is wrapped as a multipart body, as the Retrofit call expects.
        RequestBody request = RequestBody.create(
                MediaType.parse("multipart/form-data"), token);

        RequestBody requestSaveId = RequestBody.create(
                MediaType.parse("multipart/form-data"), saveId);

        RequestBody requestSurveyId = RequestBody.create(
                MediaType.parse("multipart/form-data"), surveyId);

        WebApi apiService = ApiClient.getClient().create(WebApi.class);
        Call<JsonElement> call = apiService.saveSurvey(request, requestSaveId, requestSurveyId, map, parts);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Gson gson = new Gson();
                // Gson returns null for a null body, which an error status produces; the check
                // below depends on that.
                AddSurveyResponse saveSurveyResponse = gson.fromJson(response.body(), AddSurveyResponse.class);
                // An error status has no body, so it is shown as the server error.
                if (saveSurveyResponse == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Log.e("syncsuccess", "syncsuccess" + saveSurveyResponse.getSuccess());
                // On success every row of this survey under the time key is updated with "1". The
                // server's save id is then recorded for the survey, the first row's section, group
                // and date, and the time key.
                if (saveSurveyResponse.getSuccess()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("survey_id", surveyId);
                    map.put("section_id", offlineModels.get(0).getSectionId());
                    map.put("group_id", offlineModels.get(0).getGroupId());
                    map.put("status", "1");
                    map.put("date", offlineModels.get(0).getDate());
                    if (!timeSaveDraft.equalsIgnoreCase("")) {
                        mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "1", "2", timeSaveDraft);
                        map.put("time", timeSaveDraft);
                    } else {
                        mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "1", "3", timeVal);
                        map.put("time", timeVal);
                    }

                    mySQLiteHelper.addSurveySaveId(map, saveSurveyResponse.getSave_id());
                    // The dialog is dismissed before the success message so the two do not
                    // overlap.
                    if (pd.isShowing()) pd.dismiss();
                    showDialogSuccess(getActivity(), "Success", saveSurveyResponse.getResponse());
                } else {
                    Log.e("syncfailure", "syncfailure");
                    if (pd.isShowing()) pd.dismiss();
                    DialogUtil.showDialogMsg(getActivity(), "Error", saveSurveyResponse.getResponse());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network errors and empty error replies both end here with the generic server
                // error.
                Log.e("Login_Exp", "//" + t.getMessage());

                Log.e("syncfailure", "syncfailure");
                if (pd.isShowing()) pd.dismiss();
                DialogUtil.showDialogMsg(getActivity(), "Server Error", Constants.langData != null ? Constants.langData.getServer_error() : getResources().getString(R.string.server_error_try_again));
            }
        });
    }


    /**
     * Completes the single-page online submit. A resumed draft's rows and note are deleted only
     * here, once the server has the survey.
     */
    @Override
    public void onSuccess(Response<JsonElement> response, String tag) {

        Log.e("response", "response" + String.valueOf(response.body()));
        // Dismissed before parsing, so every reply clears it.
        if (pd.isShowing()) pd.dismiss();
        // Only the save_survey tag is handled; other tags just close the dialog.
        if (tag.equalsIgnoreCase("save_survey")) {

            Gson gson = new Gson();
            AddSurveyResponse saveSurveyResponse = gson.fromJson(response.body(), AddSurveyResponse.class);
            if (saveSurveyResponse.getSuccess()) {
                hideKeyboard();
                if (!submittedGpsVal.equalsIgnoreCase("")) {
                    // The GPS row is stored only when a fix was taken at submit, which
                    // submittedGpsVal records.
                    OfflineModel offlineModel = new OfflineModel(adapter.arrOfflineModels.get(0).getSurveyId(), adapter.arrOfflineModels.get(0).getSectionId(), adapter.arrOfflineModels.get(0).getGroupId(), "gps", "gps_val", "gps", "" + submittedGpsVal, 0, "", "", new ArrayList<String>(), 0, 0, 0, "", "", "");
                    // The answers are stored with status "1" under timeVal even for a resumed
                    // draft, whose own rows are removed below.
                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, offlineModel, "1", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                } else
                    mySQLiteHelper.addMultipleSurveyOffline(adapter.arrOfflineModels, null, "1", "" + timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                // The save id is recorded under timeVal, the key of the rows stored just above.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("survey_id", adapter.arrOfflineModels.get(0).getSurveyId());
                map.put("section_id", adapter.arrOfflineModels.get(0).getSectionId());
                map.put("group_id", adapter.arrOfflineModels.get(0).getGroupId());
                map.put("status", "1");
                map.put("date", adapter.arrOfflineModels.get(0).getDate());
                map.put("time", timeVal);
                mySQLiteHelper.addSurveySaveId(map, saveSurveyResponse.getSave_id());
                // Drafts under either key are removed, and an empty key is skipped so no delete
                // runs with an empty time.
                for (String draftTime : new String[]{timeSaveDraft, timeVal}) {
                    if (!draftTime.equalsIgnoreCase("")) {
                        mySQLiteHelper.deleteSurveyIdDraftOffline(adapter.arrOfflineModels.get(0), draftTime, "2");
                        mySQLiteHelper.deleteSurveyDraftOffline(adapter.arrOfflineModels.get(0), draftTime, "2");
                        mySQLiteHelper.deleteSurveyNoteOffline(adapter.arrOfflineModels.get(0), draftTime, "2");
                    }
                }
                showDialogSuccess(getActivity(), "Success", saveSurveyResponse.getResponse());


            } else {
                DialogUtil.showDialogMsg(getActivity(), "Error", saveSurveyResponse.getResponse());
            }

        }
    }

    /**
     * Called when the single-page upload fails. Its answers were not stored locally, so the user
     * can press Submit again.
     */
    @Override
    public void onFailure(String message) {
        if (pd.isShowing()) pd.dismiss();
        DialogUtil.showDialogMsg(getActivity(), "Server Error", Constants.langData != null ? Constants.langData.getServer_error() : getResources().getString(R.string.server_error_try_again));
    }


    /**
     * Takes results from the pickers started through CameraUtil and from the scanners. It writes
     * the resulting path or text into the adapter row at selectedPosVal and updates that row's
     * card. Results other than RESULT_OK change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("hereimage", "hereimage " + data);

        if (resultCode == Activity.RESULT_OK) {

            // Camera images are written to CameraUtil's temp file, so the path comes from there,
            // not from data.
            if (requestCode == CameraUtil.RESULT_LOAD_CAMERA_IMAGE) {

                Log.e("hereimage", "hereimage " + cameraUtil.getTempCamFileName());
                adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getTempCamFileName());
                addItemImage(cameraUtil.getTempCamFileName());
            } else if (requestCode == CameraUtil.LOAD_GALLERY_IMAGE) {

                // Gallery results carry a content URI, which CameraUtil turns into a file path.
                if (data.getData() != null) {
                    Log.e("hereimage", "hereimage" + cameraUtil.getRealPathFromURI(data.getData(), getActivity()));
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getRealPathFromURI(data.getData(), getActivity()));
                    addItemImage(cameraUtil.getRealPathFromURI(data.getData(), getActivity()));
                }
            } else if (requestCode == CameraUtil.GALLERY_KITKAT_INTENT_CALLED) {

                if (data.getData() != null) {
                    Log.e("hereimage", "hereimage" + cameraUtil.getPathKitKat(data.getData(), getActivity()));
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getPathKitKat(data.getData(), getActivity()));
                    addItemImage(cameraUtil.getPathKitKat(data.getData(), getActivity()));
                }
            } else if (requestCode == CameraUtil.RESULT_LOAD_CAMERA_AUDIO) {

                // Audio results are checked for null data first.
                if (data != null && data.getData() != null) {
                    Log.e("hereimage", "hereimage" + cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()));
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()));
                    addItemDefault(cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()), "audio");
                }

            } else if (requestCode == CameraUtil.RESULT_LOAD_GALLERY_AUDIO) {

                if (data != null && data.getData() != null) {
                    Log.e("hereimage", "hereimage" + cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()));
                    // A gallery path that cannot be resolved leaves the answer unchanged.
                    if (cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()) != null) {
                        adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()));
                        addItemDefault(cameraUtil.getRealPathFromAudioURI(data.getData(), getActivity()), "audio");
                    }
                }

            } else if (requestCode == CameraUtil.RESULT_LOAD_CAMERA_VIDEO) {

                // Camera videos, like camera images, come from CameraUtil's temp file.
                Log.e("hereimage", "hereimage" + cameraUtil.getTempCamVdoFileName());
                adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getTempCamVdoFileName());
                addItemDefault(cameraUtil.getTempCamVdoFileName(), "video");
            } else if (requestCode == CameraUtil.RESULT_LOAD_GALLERY_VIDEO) {

                if (data.getData() != null) {
                    Log.e("hereimage", "hereimage" + cameraUtil.getRealPathFromVideoURI(data.getData(), getActivity()));
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(cameraUtil.getRealPathFromVideoURI(data.getData(), getActivity()));
                    addItemDefault(cameraUtil.getRealPathFromVideoURI(data.getData(), getActivity()), "video");
                }

            } else if (requestCode == CameraUtil.RESULT_LOAD_FILE) {

                // getPath turns the content URI into a file path for the later upload.
                if (data.getData() != null) {
                    Log.e("hereimage", "hereimage" + getPath(data.getData()));
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(getPath(data.getData()));
                    addItemDefaultOther(getPath(data.getData()), "file");
                }


            } else if (requestCode == BARCODE_SCAN_RESULT) {

                // The scanner returns its text in the SCAN_RESULT extra, and it becomes the answer
                // as it is.
                if (data != null) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    Log.e("hereimage", "hereimage" + result);
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(result);
                    addItemDefaultOther(result, "barcode");
                }
            } else if (requestCode == QRCODE_SCAN_RESULT) {

                if (data != null) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    Log.e("hereimage", "hereimage" + result);
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(result);
                    addItemDefaultOther(result, "qrcode");
                }
            }
        }

    }


    /**
     * Asks the content resolver for the DATA column of the URI. A null cursor, an empty result or
     * an empty column each fall back to the URI's own path.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return uri.getPath();
        // An empty cursor gives no path, and uri.getPath() is used.
        String filePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        cursor.close();
        if (filePath == null || filePath.isEmpty()) return uri.getPath();
        return filePath;
    }


    /**
     * Writes text into the answer caption of the row at selectedPosVal and marks its number as
     * answered. Like the other row helpers it walks the card by child index: the card inside the
     * row, the content layout inside the card, the question layout at 0, the answer area at 2 and
     * the error area at 3. The row layouts must keep this order.
     */
    private void updateItemCheck(String file) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The row must be on screen, because findViewByPosition returns null for a row that is not
        // laid out.
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_ans_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        TextView textAnswer = (TextView) layStart.getChildAt(1);

        textAnswer.setText(file);
    }

    /**
     * Switches an image row to its answered state. It hides the picker and the error, and shows
     * the preview, the remove button and a camera-icon caption. The caption is the text after the
     * last slash, so /a/b/c.jpg shows c.jpg.
     */
    private void addItemImage(String file) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        // A white card and the answered colour on the question number mark the row as filled.
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_ans_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        // In an image row the answer area holds the picker bar at 0, the caption at 1, the preview
        // at 2 and the remove btnRemove at 3.
        LinearLayout layPicker = (LinearLayout) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        ImageView imageView = (ImageView) layStart.getChildAt(2);
        Button btnRemove = (Button) layStart.getChildAt(3);

        // The error area is hidden because the row now has an answer.
        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);

        layError.setVisibility(View.GONE);

        layPicker.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        btnRemove.setVisibility(View.VISIBLE);
        textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt_black_24dp, 0, 0, 0);
        textAnswer.setCompoundDrawablePadding(2);

        textAnswer.setText("Image: " + file.substring(file.lastIndexOf("/") + 1));
        File imgFile = new File(file);

        // Picasso loads the preview off the main thread, scaled and cropped to 350 by 350.
        Picasso.get().load(Uri.fromFile(imgFile))
                .resize(350, 350)
                .centerCrop()
                .into(imageView);


    }

    /**
     * Returns an image row to its unanswered look: the picker is back, and the caption, preview
     * and remove button are cleared or hidden. Only views change here.
     */
    private void removeItemImage() {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        // The default colour on the question number marks the row as unanswered again.
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_def_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        LinearLayout layPicker = (LinearLayout) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        ImageView imageView = (ImageView) layStart.getChildAt(2);
        Button btnRemove = (Button) layStart.getChildAt(3);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        layError.setVisibility(View.GONE);

        layPicker.setVisibility(View.VISIBLE);
        textAnswer.setText("");
        textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textAnswer.setCompoundDrawablePadding(0);
        imageView.setVisibility(View.GONE);
        btnRemove.setVisibility(View.GONE);
        // The drawable is cleared so the old preview does not linger in the hidden view.
        imageView.setImageDrawable(null);
    }

    /**
     * In a drawing row, child 0 of the answer area is the sign btnRemove instead of a picker bar.
     */
    private void addItemDrawing(String file) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_ans_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        // In a drawing row the sign button takes the place of the picker bar at child 0.
        Button btnSign = (Button) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        ImageView imageView = (ImageView) layStart.getChildAt(2);
        Button btnRemove = (Button) layStart.getChildAt(3);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        layError.setVisibility(View.GONE);

        btnSign.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        btnRemove.setVisibility(View.VISIBLE);
        // The caption stays hidden for drawings; the preview alone shows the answer.
        textAnswer.setVisibility(View.GONE);

        File imgFile = new File(file);

        Picasso.get()
                .load(Uri.fromFile(imgFile))
                .into(imageView);
    }

    /**
     * Returns a drawing row to its unanswered look: the sign button is shown and the preview,
     * caption and remove button are hidden.
     */
    private void removeItemDrawing() {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_def_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        Button btnSign = (Button) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        ImageView imageView = (ImageView) layStart.getChildAt(2);
        Button btnRemove = (Button) layStart.getChildAt(3);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        layError.setVisibility(View.GONE);

        btnSign.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        btnRemove.setVisibility(View.GONE);
        textAnswer.setVisibility(View.GONE);
        imageView.setImageDrawable(null);

    }

    /**
     * In these rows the answer area holds the picker bar at 0, the caption at 1 and the remove
     * btnRemove at 2, with no preview.
     */
    private void addItemDefault(String file, String typeVal) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_ans_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        LinearLayout layPicker = (LinearLayout) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        Button btnRemove = (Button) layStart.getChildAt(2);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        layError.setVisibility(View.GONE);

        // The picker is hidden while an answer is shown; removeItemDefault brings it back.
        layPicker.setVisibility(View.GONE);

        // The duration comes from the media metadata in milliseconds. 125000 gives 125 s, which is
        // 2 minutes and 5 seconds, shown as 02:05. Minutes wrap at 60, so 65 minutes show as 05.
        if (typeVal.equalsIgnoreCase("audio")) {
            Uri myUri = Uri.parse(file);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getActivity(), myUri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // parseLong throws if the metadata has no duration.
            long dur = Long.parseLong(durationStr);
            int seconds = (int) (dur / 1000) % 60;
            int minutes = (int) ((dur / (1000 * 60)) % 60);

            String durSec = "";
            if (seconds < 10)
                durSec = "0" + seconds;
            else
                durSec = "" + seconds;

            String durMin = "";
            if (minutes < 10)
                durMin = "0" + minutes;
            else
                durMin = "" + minutes;

            // The size is whole KB first, then MB: 3145728 bytes is 3072 KB, shown as 3.00 MB, and
            // 1500 bytes is 1 KB, shown as 0.00 MB.
            long fileSizeInKB = new File(file).length() / 1024;
            double fileSizeMB = fileSizeInKB / 1024.0;

            // The duration and size are stored on the adapter row as well as shown.
            adapter.arrOfflineModels.get(selectedPosVal).setFileDuration("" + durMin + ":" + durSec + " mins");
            adapter.arrOfflineModels.get(selectedPosVal).setFileSize("" + String.format("%.2f", fileSizeMB) + " MB");

            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mic_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText("Duration: " + durMin + ":" + durSec + " mins" + "     Size:  " + String.format("%.2f", fileSizeMB) + " MB");
        } else if (typeVal.equalsIgnoreCase("video")) {
            Uri myUri = Uri.parse(file);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getActivity(), myUri);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The video duration is parsed as an int, where audio uses a long.
            int dur = Integer.parseInt(durationStr);
            int seconds = (dur / 1000) % 60;
            int minutes = (dur / 1000 / 60) % 60;
            String durSec = "";
            if (seconds < 10)
                durSec = "0" + seconds;
            else
                durSec = "" + seconds;

            String durMin = "";
            if (minutes < 10)
                durMin = "0" + minutes;
            else
                durMin = "" + minutes;

            long fileSizeInKB = new File(file).length() / 1024;
            double fileSizeMB = fileSizeInKB / 1024.0;

            adapter.arrOfflineModels.get(selectedPosVal).setFileDuration("" + durMin + ":" + durSec + " mins");
            adapter.arrOfflineModels.get(selectedPosVal).setFileSize("" + String.format("%.2f", fileSizeMB) + " MB");

            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_library_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText("Duration: " + durMin + ":" + durSec + " mins" + "     Size: " + String.format("%.2f", fileSizeMB) + " MB");
        } else if (typeVal.equalsIgnoreCase("file")) {

            // Files get only a size, worked out the same way as for audio and video.
            long fileSizeInKB = new File(file).length() / 1024;
            double fileSizeMB = fileSizeInKB / 1024.0;
            adapter.arrOfflineModels.get(selectedPosVal).setFileSize("" + String.format("%.2f", fileSizeMB) + " MB");
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText("Filename: " + " " + file.substring(file.lastIndexOf("/") + 1) + "    Size: " + String.format("%.2f", fileSizeMB) + " MB");
        } else if (typeVal.equalsIgnoreCase("barcode")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_play_list_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText(file);
        } else if (typeVal.equalsIgnoreCase("qrcode")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pages_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText(file);

        } else if (typeVal.equalsIgnoreCase("gps")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            // The value must contain a comma, since split(",")[1] is taken as the longitude.
            textAnswer.setText("Lattitude: " + file.split(",")[0] + "  Longitude: " + file.split(",")[1]);

        }

        btnRemove.setVisibility(View.VISIBLE);


    }

    /**
     * Returns an audio or video row to its unanswered look: the picker is shown, the caption is
     * cleared and the remove button is hidden.
     */
    private void removeItemDefault() {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_def_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        LinearLayout layPicker = (LinearLayout) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        Button btnRemove = (Button) layStart.getChildAt(2);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        layError.setVisibility(View.GONE);

        layPicker.setVisibility(View.VISIBLE);
        textAnswer.setText("");
        textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textAnswer.setCompoundDrawablePadding(0);

        btnRemove.setVisibility(View.GONE);

    }


    /**
     * Shows the coordinates in the answer caption of the row at selectedPosVal without changing
     * its colours or buttons. The formatted text replaces the first setText.
     */
    private void updateItemGps(String file) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        TextView textAnswer = (TextView) layStart.getChildAt(1);

        textAnswer.setText(file);

        textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
        textAnswer.setCompoundDrawablePadding(2);
        textAnswer.setText("Lattitude: " + file.split(",")[0] + "  Longitude: " + file.split(",")[1]);
    }


    /**
     * Like addItemDefault, but for rows whose child 0 is a single picker btnRemove. The btnRemove is
     * hidden while an answer is shown.
     */
    private void addItemDefaultOther(String file, String typeVal) {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_ans_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        Button btnPicker = (Button) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        Button btnRemove = (Button) layStart.getChildAt(2);

        LinearLayout layError = (LinearLayout) layContent.getChildAt(3);
        // The picker button is hidden while an answer is shown.
        btnPicker.setVisibility(View.GONE);
        layError.setVisibility(View.GONE);

        if (typeVal.equalsIgnoreCase("file")) {
            // The size is whole KB from length() / 1024, so 2048 bytes shows 2, and from 1000 KB
            // whole MB.
            long fileSizeInKB = new File(file).length() / 1024;
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            // Files of 1000 KB and up are shown in whole MB. 1048576 bytes is 1024 KB, shown as
            // 1MB; 999 KB shows as 999KB.
            textAnswer.setText("Filename: " + " " + file.substring(file.lastIndexOf("/") + 1) + "   Size: " + (fileSizeInKB < 1000 ? fileSizeInKB + "KB" : fileSizeInKB / 1024 + "MB"));
        } else if (typeVal.equalsIgnoreCase("barcode")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_play_list_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText(file);
        } else if (typeVal.equalsIgnoreCase("qrcode")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pages_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText(file);

        } else if (typeVal.equalsIgnoreCase("gps")) {
            textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
            textAnswer.setCompoundDrawablePadding(2);
            textAnswer.setText("Lattitude: " + file.split(",")[0] + "  Longitude: " + file.split(",")[1]);

        }

        // Every type shows the remove button, including a type that matched no branch.
        btnRemove.setVisibility(View.VISIBLE);


    }

    /**
     * Shows the picker btnRemove again and clears the caption. The stored answer is not touched.
     */
    private void removeItemDefaultOther() {

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View viewRoot = linearLayoutManager.findViewByPosition(selectedPosVal);
        CardView cardView = (CardView) ((LinearLayout) viewRoot).getChildAt(0);
        cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LinearLayout layContent = (LinearLayout) cardView.getChildAt(0);
        LinearLayout layQuestion = (LinearLayout) layContent.getChildAt(0);
        TextView textQuestionNo = (TextView) ((LinearLayout) layQuestion.getChildAt(0)).getChildAt(0);
        textQuestionNo.setBackgroundColor(getActivity().getResources().getColor(R.color.color_quest_def_bg));

        Log.e("viewcount", "viewcount" + layContent.getChildCount());
        LinearLayout layStart = (LinearLayout) layContent.getChildAt(2);

        Log.e("viewcount", "viewcount" + layStart.getChildCount());
        Button btnPicker = (Button) layStart.getChildAt(0);
        TextView textAnswer = (TextView) layStart.getChildAt(1);
        Button btnRemove = (Button) layStart.getChildAt(2);

        // The error area is left as it is, unlike in the other remove helpers.
        btnPicker.setVisibility(View.VISIBLE);
        textAnswer.setText("");
        textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textAnswer.setCompoundDrawablePadding(0);

        btnRemove.setVisibility(View.GONE);

    }


    /**
     * Sends each permission result by request code to the step that asked for it. Codes 400 to
     * 404, 409 and 410 go back to CameraUtil. 405 goes to the gps question, 406 to drawing, 407 to
     * the submit GPS check and 408 to the start-up check. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 400: {
                cameraUtil.showImgCameraGallery("camera", permissions, grantResults);
                break;
            }
            case 401: {
                cameraUtil.showImgCameraGallery("gallery", permissions, grantResults);
                break;
            }
            case 402: {
                cameraUtil.showVdoCameraGallery("camera", permissions, grantResults);
                break;
            }
            case 403: {
                cameraUtil.showVdoCameraGallery("gallery", permissions, grantResults);
                break;
            }
            case 404: {
                cameraUtil.showFileDevice("", permissions, grantResults);
                break;
            }
            case 405: {
                showGpsLocation("", permissions, grantResults);
                break;
            }

            case 406: {
                showDrawing("", permissions, grantResults);
                break;
            }

            case 407: {
                showGpsLocationAuto("", permissions, grantResults);
                break;
            }

            case 408: {
                showGpsLocationStart("", permissions, grantResults);
                break;
            }

            case 409: {
                cameraUtil.showAudioCameraGallery("camera", permissions, grantResults);
                break;
            }
            case 410: {
                cameraUtil.showAudioCameraGallery("gallery", permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Final dialog after a submit or save; it cannot be cancelled. OK pops the back stack only for
     * a resumed draft, and always resets the home toolbar title. Exceptions there are printed and
     * ignored.
     */
    public void showDialogSuccess(final Context con, String title, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con, R.style.MyAlertDialogChangeStyle);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        try {

                            // The back stack is popped only when a draft was resumed.
                            if (!timeSaveDraft.equalsIgnoreCase(""))
                                getActivity().getSupportFragmentManager().popBackStack();
                            HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : con.getString(R.string.title_home));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
        // The button background can only be set after show(), once the dialog's buttons exist.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(con.getResources().getDrawable(R.drawable.btn_bgstraight_change));
    }


    /**
     * The window token comes from the focused view of the host activity.
     */
    private void hideKeyboard() {
        // Only hide the keyboard when a view has focus
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopGpsUse();
        } catch (Exception o) {

        }
    }

    /**
     * Adapter position of the row whose picker or action is under way. onSelectedCallback sets it,
     * and every result handler and row helper reads it.
     */
    private int selectedPosVal = 0;

    /**
     * Called by the adapter when a row asks for a picker, a scan, GPS, a drawing, a removal or a
     * refresh. The position is stored first, because the results arrive later in other callbacks.
     */
    @Override
    public void onSelectedCallback(int positionSel, String type) {

        alreadySavedDraft = false;
        selectedPosVal = positionSel;
        if (type.equalsIgnoreCase("imageCamera")) {
            cameraUtil.getImageFromCamera();
        } else if (type.equalsIgnoreCase("imageGallery")) {
            cameraUtil.getImageFromGallery();
        } else if (type.equalsIgnoreCase("audioCamera")) {
            cameraUtil.getAudioFromCamera();
        } else if (type.equalsIgnoreCase("audioGallery")) {
            cameraUtil.getAudioFromGallery();
        } else if (type.equalsIgnoreCase("videoCamera")) {
            cameraUtil.getVideoFromCamera();
        } else if (type.equalsIgnoreCase("videoGallery")) {
            cameraUtil.getVideoFromGallery();
        } else if (type.equalsIgnoreCase("file")) {
            cameraUtil.getFileFromDevice();
        } else if (type.equalsIgnoreCase("gps")) {
            getGpsLocation();
        } else if (type.equalsIgnoreCase("barcode")) {
            try {
                // Starts the scanner app named by that package. If that throws, its market page is
                // opened instead.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.setPackage("com.google.zxing.client.android");
                intent.putExtra("SCAN_MODE", "BARCODE_CODE_MODE");
                // The request goes through the host activity, so its result comes back through the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, BARCODE_SCAN_RESULT);
            } catch (Exception e) {
                Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
            }
        } else if (type.equalsIgnoreCase("qrcode")) {
            try {
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.setPackage("com.google.zxing.client.android");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                getActivity().startActivityForResult(intent, QRCODE_SCAN_RESULT);
            } catch (Exception e) {
                Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
            }
        } else if (type.equalsIgnoreCase("drawing")) {
            getDrawing();
        } else if (type.equalsIgnoreCase("removeImage")) {
            // Each remove type resets only the views of the row; the helpers are matched to each
            // row's layout.
            removeItemImage();
        } else if (type.equalsIgnoreCase("removeAudio")) {
            removeItemDefault();
        } else if (type.equalsIgnoreCase("removeVideo")) {
            removeItemDefault();
        } else if (type.equalsIgnoreCase("removeFile")) {
            removeItemDefaultOther();
        } else if (type.equalsIgnoreCase("removeBarcode")) {
            removeItemDefaultOther();
        } else if (type.equalsIgnoreCase("removeQrcode")) {
            removeItemDefaultOther();
        } else if (type.equalsIgnoreCase("removeGps")) {
            removeItemDefaultOther();
        } else if (type.equalsIgnoreCase("removeDrawing")) {
            removeItemDrawing();
        } else if (type.equalsIgnoreCase("radio")) {
            // The refresh is posted so that it runs after the adapter's call has returned, not
            // during it.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (type.equalsIgnoreCase("select") || type.equalsIgnoreCase("select2")) {

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (type.equalsIgnoreCase("lookup")) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (type.equalsIgnoreCase("loop")) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Any answer edit means the next leave should prompt about the draft again.
     */
    @Override
    public void onChangeCallback() {

        alreadySavedDraft = false;
    }


    /**
     * Rebuilds loop pages after a 5000 ms delay, with a progress dialog up in the meantime. Errors
     * from showing or dismissing the dialog are ignored.
     */
    @Override
    public void onSelectedCallbackCheck(final int newpos, final String sectionId, final String groupId, final String type, final int valuePosNew) {
        try {
            pd = ProgressDialogUtil.getProgressDialog(getActivity());
            pd.show();
        } catch (Exception o) {

        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, since the Handler was created on it.
                onSelectedCheck(newpos, sectionId, groupId, type, valuePosNew);


                try {
                    pd.dismiss();
                } catch (Exception o) {

                }
            }
        }, 5000);

    }

    /**
     * For a loop answer, replaces every page of groupId with valuePosNew numbered copies placed
     * right after the current page. Other types only clear alreadySavedDraft and set
     * _isLoopVerified.
     */
    public void onSelectedCheck(final int newpos, final String sectionId, final String groupId, final String type, final int valuePosNew) {
        alreadySavedDraft = false;
        _isLoopVerified = true;
        if (type.equalsIgnoreCase("loop")) {

            List<Integer> pos = new ArrayList<>();
            for (int i = 0; i < arrListSecGroup.size(); i++) {
                // Collects the index of every page built from this group, including earlier
                // copies.
                if (arrListSecGroup.get(i).get("group_id").equalsIgnoreCase(groupId))
                    pos.add(i);
            }

            // Indexes are removed from highest to lowest, so each removal leaves the lower indexes
            // in place; pages 2 and 4 are removed as 4, then 2.
            Collections.sort(pos, new Comparator<Integer>() {
                @Override
                public int compare(Integer x, Integer y) {
                    return y - x;
                }
            });

            for (int i = 0; i < pos.size(); i++) {
                // The cast to int picks remove by index, not the List.remove(Object) overload.
                questionArrayList.remove((int) pos.get(i));
                arrListSecGroup.remove((int) pos.get(i));
            }

            adapter.notifyDataSetChanged();

            for (int i = 0; i < surveySection.getSections().size(); i++) {
                SurveyResponse.Section section = surveySection.getSections().get(i);
                for (int j = 0; j < section.getGroups().size(); j++) {
                    SurveyResponse.Group group = section.getGroups().get(j);
                    // The group id from the callback must be numeric text, since Integer.valueOf
                    // parses it.
                    if (group.getGroup_id().equals(Integer.valueOf(groupId))) {

                        group = section.getGroups().get(j);
                        ArrayList<SurveyResponse.Question> questionsArrl = (ArrayList<SurveyResponse.Question>) group.getQuestions();
                        // Copies go in after the current page. With questionPos 1 and valuePosNew
                        // 3 they land at 2, 3 and 4. A valuePosNew of 0 leaves the group with no
                        // pages.
                        int valCount = questionPos + 1;
                        for (int l = 0; l < valuePosNew; l++) {
                            // This local list has the same name as the field, which is reached
                            // through this.questionArrayList below.
                            ArrayList<SurveyResponse.Question> questionArrayList = new ArrayList<>();
                            for (int k = 0; k < questionsArrl.size(); k++) {
                                SurveyResponse.Question question = questionsArrl.get(k);
                                List<Integer> childIds = new ArrayList<>();
                                if (question.getChild_question_ids() != null) {
                                    for (int m = 0; m < question.getChild_question_ids().size(); m++) {
                                        // The copy number is appended as digits, so question 57
                                        // becomes 571, 572 and so on, and copy 10 gives 5710.
                                        // Child ids get the same suffix, so parent and child links
                                        // stay within one copy. The joined digits must fit in an
                                        // int.
                                        String childId = "" + question.getChild_question_ids().get(m) + (l + 1);
                                        childIds.add(Integer.valueOf(childId));
                                    }
                                } else
                                    childIds = question.getChild_question_ids();


                                String questionId = "" + question.getQuestion_id() + (l + 1);
                                // Every field but the id and child ids is carried over as it is.
                                SurveyResponse.Question question1 = new SurveyResponse.Question(Integer.valueOf(questionId), question.getQuestion(), question.getType(), question.getShow_label(), question.getNumber(), question.getHint(), question.getDescription(), question.getRequired(), question.getOptions(), childIds, question.getParent_survey_question_id(), question.getParent_question_id(), question.getParent_answer(), question.getAnswer_min(), question.getAnswer_max(), question.getError(), question.getLookup(), question.getAnswer(), question.getOptions_data(), question.getGroup_id(), question.getOptionId(), question.getOptionName());
                                questionArrayList.add(question1);
                            }

                            // Each copy is inserted at valCount in both lists so they stay
                            // aligned.
                            this.questionArrayList.add(valCount, questionArrayList);
                            HashMap<String, String> eventsHashMap = new HashMap<String, String>();
                            if (section.getNumber() != null)
                                eventsHashMap.put("section_num", section.getNumber());
                            else
                                eventsHashMap.put("section_num", "");

                            eventsHashMap.put("section_name", section.getSection());

                            if (section.getShow_label() != null)
                                eventsHashMap.put("section_label", "" + section.getShow_label());
                            else
                                eventsHashMap.put("section_label", "");

                            if (group.getNumber() != null)
                                eventsHashMap.put("group_num", group.getNumber());
                            else
                                eventsHashMap.put("group_num", "");


                            // Every # in the group name becomes #1, #2 and so on for each copy.
                            eventsHashMap.put("group_name", group.getGroup().replace("#", "#" + (l + 1)));

                            if (group.getShow_label() != null)
                                eventsHashMap.put("group_label", "" + group.getShow_label());
                            else
                                eventsHashMap.put("group_label", "");


                            if (section.getSection_id() != null)
                                eventsHashMap.put("section_id", "" + section.getSection_id());
                            else
                                eventsHashMap.put("section_id", "");

                            if (group.getGroup_id() != null)
                                eventsHashMap.put("group_id", "" + group.getGroup_id());
                            else
                                eventsHashMap.put("group_id", "");

                            arrListSecGroup.add(valCount, eventsHashMap);
                            valCount++;
                        }

                        adapter.notifyDataSetChanged();
                        // The break leaves only this section's group loop; the outer loop keeps
                        // scanning the remaining sections.
                        break;
                    }


                }
            }
        }
    }

    /**
     * On API 22 and up, storage read and write permission is needed because the signature is saved
     * as a file. Missing ones are requested with code 406.
     */
    private void getDrawing() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList listAdd = PermissionUtil.checkPermissionsReadWrite(getActivity());

            if (listAdd.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 406);
            } else {
                getMakeDrawing();
            }

        } else {
            getMakeDrawing();

        }

    }

    /**
     * Result handler for code 406. A grant result other than 0, which is
     * PackageManager.PERMISSION_GRANTED, marks a denial. Denied permissions are asked for again,
     * and once all are granted the drawing dialog opens.
     */
    public void showDrawing(String types, String permissions[], int[] grantResults) {

        ArrayList listAdd = new ArrayList<>();
        if (grantResults.length > 0) {
            for (int j = 0; j < permissions.length; j++) {
                if (grantResults[j] != 0) {
                    listAdd.add(permissions[j]);
                }
            }
            if (listAdd.size() == 0) {

                getMakeDrawing();
            } else {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 406);
            }
        } else Toast.makeText(getActivity(), "You need to allow these permissions", Toast.LENGTH_LONG).show();


    }


    /**
     * Shows a signature pad that cannot be cancelled. Clear and Save are enabled only while the
     * pad holds strokes. Save stores the signature through addJpgSignatureToGallery and closes the
     * dialog only if that succeeds.
     */
    private void getMakeDrawing() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.signature_dialog);
        final Button mClearButton = (Button) dialog.findViewById(R.id.clear_button);
        final Button mSaveButton = (Button) dialog.findViewById(R.id.save_button);

        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);

        // The clear button takes the translated cancel text when language data is loaded.
        mClearButton.setText(Constants.langData != null ? Constants.langData.getCancel() : getResources().getString(R.string.clear_sign));
        mSaveButton.setText(Constants.langData != null ? Constants.langData.getSave() : getResources().getString(R.string.save_sign));

        final SignaturePad mSignaturePad = (SignaturePad) dialog.findViewById(R.id.signature_pad);
        // Signing turns both buttons on and clearing turns them off.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                if (addJpgSignatureToGallery(signatureBitmap)) {
                    dialog.cancel();
                } else {
                    Toast.makeText(getActivity(), "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The X closes the dialog without storing anything.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Writes the signature as a JPEG in ForteApp/drawing under external storage, named with the
     * date and time to the second. It then records the path as the row's answer and shows it. It
     * returns false when writing fails, leaving the answer unchanged.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            File photo = new File(Environment.getExternalStorageDirectory(), "ForteApp/drawing");
            if (!photo.exists()) {
                // Creates the folder on first use.
                photo.mkdirs();
            }
            File file = new File(photo.getAbsolutePath() + "/" + "signature" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg");
            // JPEG keeps no alpha, so the strokes are drawn over white so that empty areas come
            // out white.
            Bitmap bmOverlay = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);

            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(signature, 0, 0, null);

            OutputStream stream = new FileOutputStream(file);
            // Quality 80 of 100.
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            // Both bitmaps are recycled once written, so the signature bitmap must not be used
            // after this call.
            signature.recycle();
            bmOverlay.recycle();
            result = true;

            // The answer is set only after the file is closed, so the stored path always points to
            // a finished file.
            adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(file.getAbsolutePath());
            addItemDrawing(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Fills a gps question with the current position as lat,lng with six decimals. A missing
     * permission is requested with code 405 and ends the call. A 0,0 reading opens the waiting
     * dialog, which calls this again once a fix comes in. With location off nothing happens.
     */
    private void getGpsLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList listAdd = PermissionUtil.checkPermissionsLoc(getActivity());

            if (listAdd.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 405);
            } else {
                GPSTracker gps = new GPSTracker(getActivity());
                // check if GPS enabled
                if (gps.canGetLocation()) {

                    Log.e("gpsval", "gpsval" + gps.getLatitude() + " " + gps.getLongitude());

                    if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                        showGpsWaitingDialog(getActivity(), "GPS", getActivity().getResources().getString(R.string.gps_loc_off), gps);
                        return;
                    }


                    // The stored answer and the shown caption use the same formatted text.
                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()));
                    addItemDefaultOther(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()), "gps");
                }
            }
        } else {

            GPSTracker gps = new GPSTracker(getActivity());
            // check if GPS enabled
            if (gps.canGetLocation()) {

                Log.e("gpsval", "gpsval" + gps.getLatitude() + " " + gps.getLongitude());

                if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                    showGpsWaitingDialog(getActivity(), "GPS", getActivity().getResources().getString(R.string.gps_loc_off), gps);
                    return;
                }

                adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()));
                addItemDefaultOther(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()), "gps");
            }
        }
    }


    /**
     * Result handler for code 405. getGpsLocation runs again once every permission is granted;
     * otherwise the denied ones are asked for again.
     */
    public void showGpsLocation(String types, String permissions[], int[] grantResults) {

        ArrayList listAdd = new ArrayList<>();
        if (grantResults.length > 0) {
            for (int j = 0; j < permissions.length; j++) {
                if (grantResults[j] != 0) {
                    listAdd.add(permissions[j]);
                }
            }
            if (listAdd.size() == 0) {

                getGpsLocation();
            } else {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 405);
            }
        } else Toast.makeText(getActivity(), "You need to allow these permissions", Toast.LENGTH_LONG).show();
    }


    /**
     * Result handler for code 407 from submit. Denied permissions are asked for again with code
     * 405. A full grant does nothing here, so the user presses Submit again.
     */
    public void showGpsLocationAuto(String types, String permissions[], int[] grantResults) {

        ArrayList listAdd = new ArrayList<>();
        if (grantResults.length > 0) {
            for (int j = 0; j < permissions.length; j++) {
                if (grantResults[j] != 0) {
                    listAdd.add(permissions[j]);
                }
            }
            if (listAdd.size() != 0) {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 405);
            }
        } else Toast.makeText(getActivity(), "You need to allow these permissions", Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for location permission when the survey opens, with code 408. When permission is
     * already held it builds a GPSTrackerOption, whose canGetLocation branch is empty.
     */
    public void permissionGpsOnStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList listAdd = PermissionUtil.checkPermissionsLoc(getActivity());

            if (listAdd.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 408);
            } else {

                GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity());
                // check if GPS enabled
                if (gpsTrackerOption.canGetLocation()) {

                }
            }
        } else {
            GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity());
            // check if GPS enabled
            if (gpsTrackerOption.canGetLocation()) {

            }

        }
    }


    /**
     * Result handler for code 408. Any denial, or an empty result, shows a toast and pops the
     * fragment, so the survey does not stay open without location permission.
     */
    public void showGpsLocationStart(String types, String permissions[], int[] grantResults) {

        ArrayList listAdd = new ArrayList<>();
        if (grantResults.length > 0) {
            for (int j = 0; j < permissions.length; j++) {
                if (grantResults[j] != 0) {
                    // Only the number of denied results is used, so the grant codes are collected
                    // instead of the permission names.
                    listAdd.add("" + grantResults[j]);
                }
            }
            if (listAdd.size() == 0) {
                GPSTrackerOption gpsTrackerOption = new GPSTrackerOption(getActivity());
                // check if GPS enabled
                if (gpsTrackerOption.canGetLocation()) {

                }
            } else {
                Toast.makeText(getActivity(), "You need to allow these permissions", Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();

            }
        } else {
            Toast.makeText(getActivity(), "You need to allow these permissions", Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();

        }
    }

    /**
     * Like getGpsLocation, but it takes the tracker's reading without the 0,0 check, so it can
     * store 0.000000,0.000000.
     */
    private void getAutoGpsLocation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList listAdd = PermissionUtil.checkPermissionsLoc(getActivity());

            if (listAdd.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(), (String[]) listAdd.toArray(new String[listAdd.size()]), 405);
            } else {
                GPSTracker gps = new GPSTracker(getActivity());
                // check if GPS enabled
                if (gps.canGetLocation()) {


                    adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()));
                    addItemDefaultOther(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()), "gps");
                }
            }
        } else {
            GPSTracker gps = new GPSTracker(getActivity());
            // check if GPS enabled
            if (gps.canGetLocation()) {

                adapter.arrOfflineModels.get(selectedPosVal).setQuestionAnswer(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()));
                addItemDefaultOther(String.format("%.6f", gps.getLatitude()) + "," + String.format("%.6f", gps.getLongitude()), "gps");
            }
        }
    }

    /**
     * Catches the back key on view. Focus is requested so the key reaches the listener, and only
     * the key-up event opens the draft dialog, so one press opens it once.
     */
    private void handleBackPress(View view) {
        Log.e("backpress", "backpress");
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        showDiaDraft(getActivity());
                        return true;
                    }
                }

                return false;
            }
        });
    }


    /**
     * Leave prompt. If a menu save already covered the current state it just returns the toolbar
     * to the home title. Otherwise it offers to save a draft with a note or to discard.
     */
    public void showDiaDraft(final Context con) {
        Log.e("alreadySavedDraft", "alreadySavedDraft"+alreadySavedDraft);
        if (!alreadySavedDraft) {
            final ArrayList<OfflineModel> arrListOfflineModelDraft = new ArrayList<>();
            for (int i = 0; i < adapter.arrOfflineModels.size(); i++) {
                Log.e("draftanswer", "draftanswer" + adapter.arrOfflineModels.get(i).getQuestionAnswer());
                // Rows with a non-zero child question id are always kept, answered or not; other
                // rows only when answered.
                if (adapter.arrOfflineModels.get(i).getQuestionChildId() != 0)
                    arrListOfflineModelDraft.add(adapter.arrOfflineModels.get(i));
                else {
                    if (!adapter.arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                        arrListOfflineModelDraft.add(adapter.arrOfflineModels.get(i));
                        Log.e("childanswercheck", "childanswercheck" + adapter.arrOfflineModels.get(i).getQuestionChildId());
                    }

                }
            }

            Log.e("alreadySavedDraftcheck", "alreadySavedDraftcheck" + arrListOfflineModelDraft.size() + " " + questionPos);
            // Nothing answered and still on the first page means nothing to save, so it leaves
            // without a prompt.
            if (arrListOfflineModelDraft.size() <= 0 && questionPos <= 0) {
                HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : con.getString(R.string.title_home));
            } else {

                Log.e("draftdia", "draftdia" + savedNote + " " + timeSaveDraft);

                final Dialog dialogDraft = new Dialog(con);
                dialogDraft.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDraft.setCancelable(false);
                dialogDraft.setContentView(R.layout.save_draft_dialog_change);
                Button btnDiscardDraft = (Button) dialogDraft.findViewById(R.id.discard_button);
                Button btnSaveDraft = (Button) dialogDraft.findViewById(R.id.save_button);
                final EditText editNote = (EditText) dialogDraft.findViewById(R.id.edit_note);
                ImageView imgCancel = (ImageView) dialogDraft.findViewById(R.id.img_cancel);
                TextView textMsg = (TextView) dialogDraft.findViewById(R.id.text_msg);
                TextView textTitle = (TextView) dialogDraft.findViewById(R.id.text_title);
                textTitle.setText(Constants.langData != null ? Constants.langData.getReally_leave() : con.getResources().getString(R.string.save_leave_survey_title));
                textMsg.setText(Constants.langData != null ? Constants.langData.getDraft_message() : con.getResources().getString(R.string.save_leave_survey_msg));
                editNote.setHint(Constants.langData != null ? Constants.langData.getAdd_note() : con.getResources().getString(R.string.add_note_here));
                btnDiscardDraft.setText(Constants.langData != null ? Constants.langData.getDiscard() : con.getResources().getString(R.string.discard));
                btnSaveDraft.setText(Constants.langData != null ? Constants.langData.getSave() : con.getResources().getString(R.string.save));
                if (!savedNote.equalsIgnoreCase(""))
                    editNote.setText(savedNote);
                // Discard leaves without touching stored rows.
                btnDiscardDraft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDraft.dismiss();
                        HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : con.getString(R.string.title_home));

                    }
                });

                btnSaveDraft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A draft is saved only with a non-empty note; otherwise a message asks
                        // for one and the dialog stays open.
                        if (!editNote.getText().toString().trim().equalsIgnoreCase("")) {
                            dialogDraft.dismiss();
                            savedNote = editNote.getText().toString().trim();
                            mySQLiteHelper = new MySQLiteHelper(con);
                            // Rows already stored under the key are first passed to
                            // updateMultipleSurveyOffline with "2" and "3". Then this page's kept
                            // rows and the note are written with status "2". With no kept rows the
                            // note is tied to the first adapter row.
                            if (!timeSaveDraft.equalsIgnoreCase("")) {
                                mySQLiteHelper.updateMultipleSurveyOffline("" + adapter.arrOfflineModels.get(0).getSurveyId(), "2", "3", timeSaveDraft);
                                if (arrListOfflineModelDraft.size() > 0) {
                                    mySQLiteHelper.addMultipleSurveyOffline(arrListOfflineModelDraft, null, "2", timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                    mySQLiteHelper.addSurveyNote(arrListOfflineModelDraft.get(0), editNote.getText().toString().trim(), "2", timeSaveDraft);
                                } else
                                    mySQLiteHelper.addSurveyNote(adapter.arrOfflineModels.get(0), editNote.getText().toString().trim(), "2", timeSaveDraft);
                            } else {
                                mySQLiteHelper.updateMultipleSurveyOffline("" + adapter.arrOfflineModels.get(0).getSurveyId(), "2", "3", timeVal);
                                if (arrListOfflineModelDraft.size() > 0) {
                                    mySQLiteHelper.addMultipleSurveyOffline(arrListOfflineModelDraft, null, "2", timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                    mySQLiteHelper.addSurveyNote(arrListOfflineModelDraft.get(0), editNote.getText().toString().trim(), "2", timeVal);
                                } else
                                    mySQLiteHelper.addSurveyNote(adapter.arrOfflineModels.get(0), editNote.getText().toString().trim(), "2", timeVal);
                            }
                            // The toolbar goes back to the home title after the save.
                            HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : con.getString(R.string.title_home));

                            DialogUtil.showDialogMsg(con, "Draft", Constants.langData != null ? Constants.langData.getDraft_saved() : "Draft saved successfully");

                        } else {
                            showDraftMsgNot(con, "Draft", Constants.langData != null ? Constants.langData.getAdd_note() : "Please enter the note");
                        }
                    }
                });

                imgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDraft.cancel();
                    }
                });

                dialogDraft.show();


            }
        } else {
            HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : con.getString(R.string.title_home));

        }
    }

    /**
     * Save-draft action from the menu. It uses the same row selection and storage as showDiaDraft,
     * but the survey stays open and alreadySavedDraft is set, so the next leave skips the prompt
     * until something changes.
     */
    public void showDiaDraftMenu(final Context con) {


        final ArrayList<OfflineModel> arrListOfflineModelDraft = new ArrayList<>();
        for (int i = 0; i < adapter.arrOfflineModels.size(); i++) {
            Log.e("draftanswer", "draftanswer" + adapter.arrOfflineModels.get(i).getQuestionAnswer());
            if (adapter.arrOfflineModels.get(i).getQuestionChildId() != 0)
                arrListOfflineModelDraft.add(adapter.arrOfflineModels.get(i));
            else {
                if (!adapter.arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                    arrListOfflineModelDraft.add(adapter.arrOfflineModels.get(i));
                    Log.e("childanswercheck", "childanswercheck" + adapter.arrOfflineModels.get(i).getQuestionChildId());
                }

            }
        }

        Log.e("alreadySavedDraftcheck", "alreadySavedDraftcheck1" + arrListOfflineModelDraft.size() + " " + questionPos);
        if (arrListOfflineModelDraft.size() <= 0 && questionPos <= 0) {

            // Nothing to save, so a message explains why instead of opening the dialog.
            showDraftMsgNot(con, "Draft", Constants.langData != null ? Constants.langData.getAnswer_one_question() : getActivity().getResources().getString(R.string.draft_no_answer));
        } else {
            Log.e("draftdia", "draftdia" + savedNote + " " + timeSaveDraft);
            final Dialog dialogDraft = new Dialog(con);
            dialogDraft.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDraft.setCancelable(false);
            dialogDraft.setContentView(R.layout.save_draft_dialog_menu_change);
            Button btnDiscardDraft = (Button) dialogDraft.findViewById(R.id.discard_button);
            Button btnSaveDraft = (Button) dialogDraft.findViewById(R.id.save_button);
            final EditText editNote = (EditText) dialogDraft.findViewById(R.id.edit_note);
            ImageView imgCancel = (ImageView) dialogDraft.findViewById(R.id.img_cancel);
            TextView textMsg = (TextView) dialogDraft.findViewById(R.id.text_msg);
            TextView textTitle = (TextView) dialogDraft.findViewById(R.id.text_title);
            textTitle.setText(Constants.langData != null ? Constants.langData.getSave_survey() : con.getResources().getString(R.string.save_leave_survey_menu_title));
            textMsg.setText(Constants.langData != null ? Constants.langData.getDraft_message() : con.getResources().getString(R.string.save_leave_survey_msg));
            editNote.setHint(Constants.langData != null ? Constants.langData.getAdd_note() : con.getResources().getString(R.string.add_note_here));
            btnDiscardDraft.setText(Constants.langData != null ? Constants.langData.getDiscard() : con.getResources().getString(R.string.discard));
            btnSaveDraft.setText(Constants.langData != null ? Constants.langData.getSave() : con.getResources().getString(R.string.save));
            if (!savedNote.equalsIgnoreCase(""))
                editNote.setText(savedNote);
            btnDiscardDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discard here only closes the dialog, since the user stays in the survey.
                    dialogDraft.dismiss();
                }
            });

            btnSaveDraft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!editNote.getText().toString().trim().equalsIgnoreCase("")) {
                        savedNote = editNote.getText().toString().trim();
                        dialogDraft.dismiss();
                        mySQLiteHelper = new MySQLiteHelper(con);
                        if (!timeSaveDraft.equalsIgnoreCase("")) {
                            mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "2", "3", timeSaveDraft);
                            if (arrListOfflineModelDraft.size() > 0) {
                                mySQLiteHelper.addMultipleSurveyOffline(arrListOfflineModelDraft, null, "2", timeSaveDraft, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                mySQLiteHelper.addSurveyNote(arrListOfflineModelDraft.get(0), editNote.getText().toString().trim(), "2", timeSaveDraft);
                            } else
                                mySQLiteHelper.addSurveyNote(adapter.arrOfflineModels.get(0), editNote.getText().toString().trim(), "2", timeSaveDraft);
                        } else {
                            mySQLiteHelper.updateMultipleSurveyOffline("" + surveySection.getSurvey_id(), "2", "3", timeVal);
                            if (arrListOfflineModelDraft.size() > 0) {
                                mySQLiteHelper.addMultipleSurveyOffline(arrListOfflineModelDraft, null, "2", timeVal, startSurveyTime, saveSurveyTime, syncSurveyTime);
                                mySQLiteHelper.addSurveyNote(arrListOfflineModelDraft.get(0), editNote.getText().toString().trim(), "2", timeVal);
                            } else
                                mySQLiteHelper.addSurveyNote(adapter.arrOfflineModels.get(0), editNote.getText().toString().trim(), "2", timeVal);
                        }

                        DialogUtil.showDialogMsg(con, "Draft", Constants.langData != null ? Constants.langData.getDraft_saved() : "Draft saved successfully");
                        // Set only after a successful save, never on discard or cancel.
                        alreadySavedDraft = true;
                        Log.e("alreadySavedDraft1", "alreadySavedDraft1"+alreadySavedDraft);
                    } else {
                        showDraftMsgNot(con, "Draft", Constants.langData != null ? Constants.langData.getAdd_note() : "Please enter the note");
                    }
                }
            });

            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDraft.cancel();
                }
            });

            dialogDraft.show();


        }
    }


    /**
     * Asks before deleting. Yes runs the three delete calls for surveyModel and pops the fragment;
     * No only closes.
     */
    public void showDialogDraftDelMenu(Context con, final SurveyModel surveyModel) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con, R.style.MyAlertDialogStyle);
        alertDialog.setTitle(con.getResources().getString(R.string.draft));
        alertDialog.setMessage(con.getResources().getString(R.string.delete_draft_msg));
        alertDialog.setPositiveButton(con.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mySQLiteHelper.deleteSurveyIdDraftOfflineCheck(surveyModel);
                        mySQLiteHelper.deleteSurveyDraftOfflineCheck(surveyModel);
                        mySQLiteHelper.deleteSurveyNoteOfflineCheck(surveyModel);

                        dialog.cancel();
                        getFragmentManager().popBackStack();
                    }
                });

        alertDialog.setNegativeButton(con.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();

    }


    /**
     * Plain message with an OK button, used when a draft cannot be saved yet.
     */
    public void showDraftMsgNot(Context con, String title, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con, R.style.MyAlertDialogStyle);

        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();


    }


    /**
     * Description dialog shown at start, with a do-not-show box. Continue stores the box state as
     * autoDesc "1" or "0", which onCreate checks. Closing with the X keeps the earlier setting.
     */
    private void showDiaDesc(final Context con, String desc) {


        final Dialog dialogDesc = new Dialog(con);
        dialogDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDesc.setCancelable(false);
        dialogDesc.setContentView(R.layout.view_desc_dialog_change);
        Button btnDoneDesc = (Button) dialogDesc.findViewById(R.id.save_button);
        ImageView imgCancel = (ImageView) dialogDesc.findViewById(R.id.img_cancel);
        TextView textMsg = (TextView) dialogDesc.findViewById(R.id.text_msg);
        final CheckBox checkDesc = (CheckBox) dialogDesc.findViewById(R.id.check_desc);
        TextView textTitle = (TextView) dialogDesc.findViewById(R.id.text_title);

        checkDesc.setText(Constants.langData != null ? Constants.langData.getDo_not_show_this() : con.getResources().getString(R.string.dont_show));
        btnDoneDesc.setText(Constants.langData != null ? Constants.langData.getContinue() : con.getResources().getString(R.string.continue_str));
        // The title is the survey name, not the description.
        textTitle.setText(surveySection.getSurvey());

        checkDesc.setVisibility(View.VISIBLE);

        checkDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for 24 api and more
            textMsg.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
        } else {
            //for below 24 api
            textMsg.setText(Html.fromHtml(desc));
        }

        btnDoneDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkDesc.isChecked()) {
                    CoreApp.appPreference.savePrefData(con, "autoDesc", "1");
                } else {
                    CoreApp.appPreference.savePrefData(con, "autoDesc", "0");

                }
                dialogDesc.cancel();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDesc.cancel();
            }
        });

        dialogDesc.show();
    }


    /**
     * Menu version of the description dialog: the box is hidden and nothing is saved.
     */
    private void showDiaDescNew(final Context con, String desc) {


        final Dialog dialogDesc = new Dialog(con);
        dialogDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDesc.setCancelable(false);
        dialogDesc.setContentView(R.layout.view_desc_dialog_change);
        Button btnDoneDesc = (Button) dialogDesc.findViewById(R.id.save_button);
        ImageView imgCancel = (ImageView) dialogDesc.findViewById(R.id.img_cancel);
        TextView textMsg = (TextView) dialogDesc.findViewById(R.id.text_msg);
        final CheckBox checkDesc = (CheckBox) dialogDesc.findViewById(R.id.check_desc);
        TextView textTitle = (TextView) dialogDesc.findViewById(R.id.text_title);

        checkDesc.setText(Constants.langData != null ? Constants.langData.getDo_not_show_this() : con.getResources().getString(R.string.dont_show));
        btnDoneDesc.setText(Constants.langData != null ? Constants.langData.getContinue() : con.getResources().getString(R.string.continue_str));
        textTitle.setText(surveySection.getSurvey());

        checkDesc.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for 24 api and more
            textMsg.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
        } else {
            //for below 24 api
            textMsg.setText(Html.fromHtml(desc));
        }

        btnDoneDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDesc.cancel();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDesc.cancel();
            }
        });

        dialogDesc.show();
    }

    /**
     * Shown while the tracker reports 0,0 for a gps question. A Timer checks every 2000 ms,
     * starting after 2000 ms. On the first non-zero fix it closes the dialog, stops the timer and
     * posts getGpsLocation to the main thread to fill the answer. OK stops waiting without an
     * answer.
     */
    public void showGpsWaitingDialog(final Context con, String title, String msg, final GPSTracker gpsTrackerNew) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con, R.style.MyAlertDialogStyle);

        alertDialog.setMessage(msg);


        LinearLayout layout = new LinearLayout(con);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(parms);
        layout.setPadding(10, 5, 10, 5);

        ProgressBar progressBar = new ProgressBar(con, null, android.R.attr.progressBarStyleLarge);
        progressBar.getIndeterminateDrawable().setColorFilter(con.getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
        layout.addView(progressBar);
        alertDialog.setView(layout);

        // One timer per dialog, cancelled by OK or by the first fix, whichever comes first.
        final Timer timer = new Timer();

        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (timer != null) {
                            timer.cancel();

                        }
                    }
                });

        final AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Not cancelable, so only OK or a fix ends the wait and stops the timer.
        alert.setCancelable(false);
        alert.show();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // check if GPS enabled

                if (gpsTrackerNew.canGetLocation() && gpsTrackerNew.getLatitude() != 0.0 && gpsTrackerNew.getLongitude() != 0.0) {
                    alert.dismiss();
                    if (timer != null) {
                        timer.cancel();

                    }

                    // TimerTask runs on the timer's own thread, so getGpsLocation, which touches
                    // views, is posted to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getGpsLocation();

                        }
                    });

                }
            }

        }, 2000, 2000);
    }


    /**
     * Submit version of the waiting dialog. On a fix it only tells the user to proceed, so the
     * coordinates are added when Submit is pressed again.
     */
    public void showGpsWaitingSubmitDialog(final Context con, String title, String msg, final GPSTracker gpsTrackerNew) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con, R.style.MyAlertDialogStyle);
        alertDialog.setMessage(msg);

        LinearLayout layout = new LinearLayout(con);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(parms);
        layout.setPadding(10, 5, 10, 5);
        ProgressBar progressBar = new ProgressBar(con, null, android.R.attr.progressBarStyleLarge);
        progressBar.getIndeterminateDrawable().setColorFilter(con.getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
        layout.addView(progressBar);
        alertDialog.setView(layout);

        final Timer timer = new Timer();

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (timer != null) {
                            timer.cancel();

                        }
                    }
                });

        final AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        alert.setCancelable(false);
        alert.show();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // check if GPS enabled
                if (gpsTrackerNew.canGetLocation() && gpsTrackerNew.getLatitude() != 0.0 && gpsTrackerNew.getLongitude() != 0.0) {
                    alert.dismiss();
                    if (timer != null) {
                        timer.cancel();

                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The message is shown on the main thread through the posted runnable.
                            DialogUtil.showDialogMsg(con, "GPS", "Location fetched from the GPS, now you can proceed on the next step");

                        }
                    });

                }
            }

        }, 2000, 2000);

    }


}
