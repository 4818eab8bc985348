/*
 * Builds the card for each survey question in a RecyclerView and keeps the answers in the static
 * arrOfflineModels list, one OfflineModel per question at the same index as dataSet. The
 * constructor fills that list with empty answers or with draft answers read through
 * MySQLiteHelper. It then overlays answers carried on the question objects and decides which child
 * questions start visible. onBindViewHolder builds the input widgets for the question's type in
 * code, adds them to the card's layStart, and attaches listeners that write the answer back before
 * calling QuestionInterface. Child rows are shown by comparing questionChildId with their own id,
 * the static checkError flag decides whether missing or out-of-range answers are painted as
 * errors, and lookup rows query a search service and offer the hits in a dialog.
 */
package velnovik.fortedata.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import velnovik.fortedata.R;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.database.OfflineModel;
import velnovik.fortedata.models.NestedSelection;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import velnovik.fortedata.CoreApp;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.NegativeSeekBar;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.io.File;
import java.util.Calendar;
import android.app.Dialog;
import android.view.Window;
import android.widget.ListView;
import androidx.cardview.widget.CardView;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.survey.SearchResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.List;
import retrofit2.Response;

/*
 * Survey question adapter. Binds a question to its row: it builds the input widget
 * for each question type and wires the listeners that store answers and report changes.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {
    /**
     * Adapter-wide flag that mirrors whether one of this adapter's text fields has focus. The
     * focus listeners on text-type rows set and clear it, and the listeners of rows of type select
     * skip writing the answer while it is true. The flag is shared by all rows of the adapter, so
     * focus in any text row pauses answer writes in every select row of the same adapter. Rows of
     * type select2 do not read it.
     */
    boolean isKeyboardOpen = false;
    /**
     * Static, so the value set by the most recent constructor is seen by all instances. When it is
     * true, the end of onBindViewHolder checks the required flag and the range rules and calls
     * setError or removeError. When it is false, each bound row goes through removeError, so no
     * row shows the error look after a bind.
     */
    public static boolean checkError;
    /**
     * Progress dialog created by searchForTheField while a lookup search runs. dismissDialog
     * closes it from both the success and the failure callback. It holds only the most recent
     * dialog, so a second search started before the first returns replaces the reference.
     */
    ProgressDialog pd;
    /**
     * Static and replaced by every new adapter, so the most recently built adapter's models are
     * the ones visible to other code.
     *
     * Stored answers, one per dataSet entry at the same index. The list is static, so every
     * adapter instance reads and writes the same one. An unanswered question must hold an empty
     * string, never null, because answers are compared with equalsIgnoreCase without a null check.
     *
     * Shared across instances and indexed by the same position as dataSet, so it must hold at
     * least as many entries as dataSet has questions.
     */
    public static ArrayList<OfflineModel> arrOfflineModels;
    /**
     * Context used to create each widget, picker and dialog and to read colours, drawables and
     * strings through getResources.
     */
    private Context context;
    /**
     * Questions in display order. A position in this list is also the index into arrOfflineModels,
     * selectedPositions and nestedSelections, and getItemCount reports its size, so all four must
     * stay the same length.
     */
    private ArrayList<SurveyResponse.Question> dataSet;
    /**
     * Together with statusVal, picks the status key passed to getDraftAnswer when the constructor
     * restores a draft. It plays no part after construction.
     */
    private boolean draftSurveyCheck;
    /**
     * Host callbacks. Listeners call it after storing an answer, so the host can save, refresh or
     * start a capture for the given position and can read the new value from arrOfflineModels.
     */
    private QuestionInterface questionInterface;
    /**
     * Opened in the constructor and used only there, to read draft answers question by question.
     */
    private MySQLiteHelper mySQLiteHelper;
    /**
     * An empty value means a fresh survey with no draft restore. Any other value is passed as the
     * "time" key when draft answers are looked up.
     */
    private String timeDraft = "";
    /**
     * Compared with "1" and "0" in the constructor. Any other value selects status "2" when
     * draftSurveyCheck is true.
     */
    private String statusVal = "";
    /**
     * surveyId, sectionId and groupId are copied into each OfflineModel and form part of the draft
     * lookup key. The loop spinner callback also sends sectionId.
     */
    private String surveyId = "";
    private String sectionId = "";
    private String groupId = "";
    /**
     * The last top-level spinner position for each row of the select and loop types, indexed by
     * adapter position. The selection listener ignores a position equal to the stored one.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * One NestedSelection per question, holding the index chosen in each of the four child
     * spinners of a select or select2 row. The top-level listener resets the four values to 0 and
     * rebuilds them from the stored "a>b>c" answer before it creates the child spinners, and each
     * child spinner opens at its saved index.
     */
    ArrayList<NestedSelection> nestedSelections = new ArrayList<>();

    /**
     * Callbacks the adapter makes to its host. onSelectedCallback carries the position and a tag
     * naming what happened, such as "radio", "select", "lookup", "gps", "imageCamera" or a
     * "remove..." tag from the confirmation dialog. onChangeCallback follows edits that change an
     * answer.
     */
    public interface QuestionInterface {
        void onSelectedCallback(int pos, String answer);

        /**
         * Used here only by the loop spinner. It passes sectionId as question_id, the question's
         * group id as option_id, the literal "loop" as value, and the chosen count, or 0 for the
         * prompt entry, as checkSize.
         */
        void onSelectedCallbackCheck(int pos, String question_id, String option_id, String value, int checkSize);

        /**
         * Takes no arguments, so the host has to read the changed answer from arrOfflineModels
         * itself.
         */
        void onChangeCallback();
    }

    /**
     * Fills the per-position state before any row is bound. It puts zeros in selectedPositions and
     * nestedSelections and builds a new static arrOfflineModels from empty or draft answers. A
     * second pass then copies answers carried by the questions and sets child visibility and
     * checkbox selections from them. dataSet and timeDraft must be non-null, and each question
     * type must be non-null because onBindViewHolder calls equalsIgnoreCase on it.
     */
    public QuestionAdapter(Context context, ArrayList<SurveyResponse.Question> dataSet, String surveyId, String sectionId, String groupId, boolean checkError, String timeDraft, boolean draftSurveyCheck, String statusVal, QuestionInterface questionInterface) {
        this.context = context;
        this.dataSet = dataSet;
        this.surveyId = surveyId;
        this.sectionId = sectionId;
        this.groupId = groupId;
        this.questionInterface = questionInterface;
        // The flag is static, so this value replaces the one set by any earlier adapter and
        // applies to all instances until the next constructor call.
        QuestionAdapter.checkError = checkError;
        this.timeDraft = timeDraft;
        this.draftSurveyCheck = draftSurveyCheck;
        this.statusVal = statusVal;
        // One zero per question keeps both lists the same length as dataSet. A stored position of
        // 0 matches a spinner's prompt entry, so the first real choice made on a row counts as a
        // change.
        for (int i = 0; i < dataSet.size(); i++) {
            nestedSelections.add(new NestedSelection(0, 0, 0, 0));
            selectedPositions.add(0);
        }
        mySQLiteHelper = new MySQLiteHelper(context);
        // The static list is replaced here, so answers held by an earlier adapter can no longer be
        // reached through arrOfflineModels once this line runs. Models are then appended in
        // dataSet order, which keeps index i tied to dataSet[i].
        arrOfflineModels = new ArrayList<>();
        for (int i = 0; i < dataSet.size(); i++) {
            // required, answer_min and answer_max fall back to 0 when the question leaves them
            // null, and the catch blocks also reset them to 0 if reading a value fails. The three
            // numbers are stored in the model, where the slider later reads answerMin and
            // answerMax.
            int required = 0;
            int answer_min = 0;
            int answer_max = 0;
            if (dataSet.get(i).getRequired() != null) {
                try {
                    required = dataSet.get(i).getRequired();
                } catch (Exception e) {
                    required = 0;
                    e.printStackTrace();
                }
            }

            if (dataSet.get(i).getAnswer_min() != null) {
                try {
                    answer_min = dataSet.get(i).getAnswer_min();
                } catch (Exception e) {
                    answer_min = 0;
                    e.printStackTrace();
                }
            }
            if (dataSet.get(i).getAnswer_max() != null) {
                try {
                    answer_max = dataSet.get(i).getAnswer_max();

                } catch (Exception e) {
                    answer_max = 0;
                    e.printStackTrace();
                }
            }
            Log.e("checksizeinit", "checksizeinit" + answer_min + " " + answer_max + " " + dataSet.get(i).getType());

            // An empty timeDraft skips the draft restore. Each model starts with an empty answer,
            // child id 0, empty duration and size and an empty check list, so child questions
            // start hidden unless the second pass below shows them.
            if (timeDraft.equalsIgnoreCase("")) {

                // The answer key is "answer_" plus the question id, with "_" and the option id
                // added when the question carries a non-empty option id. Question 12 with option 3
                // gives "answer_12_3", and question 12 with no option gives "answer_12".
                arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), "", 0, "", "", new ArrayList<>(), required, answer_min, answer_max, "", "", ""));

            } else {
                // The draft row is looked up by survey, section, group, question id and draft
                // time, plus the status chosen below.
                HashMap<String, String> checkData = new HashMap<>();
                checkData.put("survey_id", surveyId);
                checkData.put("section_id", sectionId);
                checkData.put("group_id", groupId);
                checkData.put("question_id", "" + dataSet.get(i).getQuestion_id());
                checkData.put("time", "" + timeDraft);
                OfflineModel draftAnswer = null;
                // When draftSurveyCheck is set, a statusVal of "1" or "0" is passed through as the
                // status and any other value becomes "2". Without draftSurveyCheck the status is
                // "3". The lookup call is the same in all four cases; only the status key differs.
                if (draftSurveyCheck) {
                    if (statusVal.equalsIgnoreCase("1")) {
                        checkData.put("status", "1");
                        draftAnswer = mySQLiteHelper.getDraftAnswer(checkData);

                    } else if (statusVal.equalsIgnoreCase("0")) {
                        checkData.put("status", "0");
                        draftAnswer = mySQLiteHelper.getDraftAnswer(checkData);

                    } else {
                        checkData.put("status", "2");
                        draftAnswer = mySQLiteHelper.getDraftAnswer(checkData);

                    }
                } else {
                    checkData.put("status", "3");
                    draftAnswer = mySQLiteHelper.getDraftAnswer(checkData);

                }
                Log.e("status", "status" + checkData.get("status") + " " + draftAnswer);
                // A question with no stored draft gets the same empty model as a fresh survey, so
                // a partly saved draft restores only the questions it holds.
                if (draftAnswer == null) {
                    arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), "", 0, "", "", new ArrayList<>(), required, answer_min, answer_max, "", "", ""));

                } else {
                    // The answer, child id, file duration, file size and checked options come from
                    // the draft row. required, answer_min and answer_max are taken from the
                    // current question definition.
                    arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), draftAnswer.getQuestionAnswer(), draftAnswer.getQuestionChildId(), draftAnswer.getFileDuration(), draftAnswer.getFileSize(), draftAnswer.getCheckAnswer(), required, answer_min, answer_max, "", "", ""));
                }


            }
        }

        // Second pass: a non-empty answer carried on the question object overrides whatever the
        // first pass stored, including a restored draft answer. That answer then drives child
        // visibility and checkbox state.
        for (int k = 0; k < dataSet.size(); k++) {
            if (dataSet.get(k).getAnswer() != null && !dataSet.get(k).getAnswer().equalsIgnoreCase("")) {
                arrOfflineModels.get(k).setQuestionAnswer(dataSet.get(k).getAnswer());
                // For a parent with child ids, each question whose id is in that list gets
                // questionChildId set to its own id when its parent_answer matches the parent's
                // answer, and to 0 otherwise. These child questions need a non-null parent_answer,
                // because it is compared without a null check.
                if (dataSet.get(k).getChild_question_ids() != null) {

                    for (int t = 0; t < this.dataSet.size(); t++) {
                        if (this.dataSet.get(t).getQuestion_id() != null) {

                            for (int v = 0; v < dataSet.get(k).getChild_question_ids().size(); v++) {
                                Log.e("hereques", "herequespre " + this.dataSet.get(t).getQuestion_id() + " " + dataSet.get(k).getChild_question_ids().get(v));
                                // The first entry in the child list that equals question t's id
                                // decides the outcome, and the break after either branch leaves
                                // the v loop. With the Yes/No mapping applied, a parent answer "1"
                                // shows a child whose parent_answer is "Yes" and hides one whose
                                // parent_answer is "No".
                                if (this.dataSet.get(t).getQuestion_id().equals(dataSet.get(k).getChild_question_ids().get(v))) {
                                    Log.e("hereques", "herequespre " + this.dataSet.get(t).getParent_answer() + " " + dataSet.get(k).getAnswer());
                                    // Yes/Male map to "1" and No/Female to "0" before comparing with the parent's answer
                                    if (((this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getYes() : "Yes") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase("Yes") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getMale() : "Male")) ? "1" : (this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getNo() : "No") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase("No") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getFemale() : "Female")) ? "0" : this.dataSet.get(t).getParent_answer()).equalsIgnoreCase(dataSet.get(k).getAnswer())) {

                                        // The value stored is the child's id from the parent's
                                        // list, which equals dataSet[t]'s own question id.
                                        // onBindViewHolder shows a child row only when these two
                                        // values are equal.
                                        arrOfflineModels.get(t).setQuestionChildId(dataSet.get(k).getChild_question_ids().get(v));
                                        break;
                                    } else {
                                        // A mismatch stores 0, which hides the child because no
                                        // question is expected to have id 0.
                                        arrOfflineModels.get(t).setQuestionChildId(0);

                                    }
                                    break;

                                }

                            }
                        }
                    }


                }
                // An option counts as selected when its id is one of the comma-separated ids of
                // the stored answer string.
                if (dataSet.get(k).getType().equalsIgnoreCase("Checkbox")) {
                    // Rebuilds checkAnswer from the answer string. With options 2, 3 and 5 and an
                    // answer of "2,5", the list becomes [2, 5]. When no option id matches, the
                    // check below keeps the list from the first pass, which is empty for a fresh
                    // survey and the draft's list otherwise.
                    ArrayList<String> arrNewCheck = new ArrayList<>();
                    for (int i = 0; i < dataSet.get(k).getOptions().size(); i++) {
                        if (Arrays.asList(dataSet.get(k).getAnswer().split(",")).contains(dataSet.get(k).getOptions().get(i).getId())) {
                            arrNewCheck.add(dataSet.get(k).getOptions().get(i).getId());
                        }
                    }
                    if (arrNewCheck.size() > 0) {
                        arrOfflineModels.get(k).setCheckAnswer(arrNewCheck);
                    }

                }

            }

        }

    }

    /**
     * Inflates cards_question without attaching it, since RecyclerView adds the view itself. No
     * widget for a specific question type exists yet at this point; onBindViewHolder adds those to
     * layStart.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_question, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }












    /**
     * This builds the row for dataSet[i] and wires its listeners. dataSet, arrOfflineModels,
     * selectedPositions and nestedSelections are all indexed by the same adapter position. Each
     * must hold at least as many entries as dataSet, or get(i) throws IndexOutOfBoundsException
     * when this row binds or when one of its listeners fires.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // question and listPosition are final copies captured by the listeners created below. Each
        // listener therefore writes to the position the row had when it was bound, not to a
        // position looked up later.
        final SurveyResponse.Question question = dataSet.get(i);
        final int listPosition = i;

        Log.e("question","question"+question.getType() + " " + question.getQuestion() + " " + arrOfflineModels.get(i).getQuestionAnswer());

        // Label rows look like section headings, with a tinted header, no number badge, no answer
        // area, and no card padding or elevation.
        if (question.getType().equalsIgnoreCase("label")) {
            holder.layQuestion.setBackgroundColor(context.getResources().getColor(R.color.color_section_bg));
            holder.textQuestion.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            holder.textQuestionNo.setVisibility(View.GONE);
            holder.layStart.setVisibility(View.GONE);
            holder.layQuestionNo.setVisibility(View.GONE);
            holder.textQuestion.setPadding(10,0,0,0);
            holder.card_view.setContentPadding(0,0,0,0);
            holder.card_view.setCardElevation(0);
        } else {
            holder.textQuestionNo.setVisibility(View.VISIBLE);
            holder.layStart.setVisibility(View.VISIBLE);
            holder.layQuestionNo.setVisibility(View.VISIBLE);
            holder.textQuestion.setPadding(1,0,0,0);
            holder.layQuestion.setBackgroundColor(context.getResources().getColor(R.color.color_bg));
            holder.textQuestion.setTextColor(context.getResources().getColor(R.color.color_text));
            holder.card_view.setContentPadding(1,1,1,1);
            holder.card_view.setCardElevation(5.0f);
        }

        // A question without a number hides the badge and gets a wider left padding. A numbered
        // question shows the badge grey while its answer is empty and blue once answered, a colour
        // rule the listeners below keep up to date.
        if (question.getNumber() == null) {
            holder.textQuestionNo.setVisibility(View.GONE);
            holder.layQuestionNo.setVisibility(View.GONE);
            holder.textQuestion.setPadding(10,0,0,0);
            holder.textQuestion.setText(question.getQuestion());
        } else {
            holder.textQuestion.setText("" + question.getQuestion());
            holder.textQuestionNo.setVisibility(View.VISIBLE);
            holder.textQuestionNo.setText("" + question.getNumber());

            Log.e("questionnumber","questionnumber"+ question.getNumber());

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
            }
        }


        // A show_label of 0 hides the whole header block, question text and badge included. Null
        // or any other value shows it.
        if (question.getShow_label() != null) {
            if (question.getShow_label() == 0) {
                holder.layQuestion.setVisibility(View.GONE);
            } else {
                holder.layQuestion.setVisibility(View.VISIBLE);
            }
        } else {
            holder.layQuestion.setVisibility(View.VISIBLE);
        }


        Log.e("heredesc","heredesc"+question.getDescription());

        // The description is HTML. On API 24 and later it is parsed with FROM_HTML_MODE_LEGACY, on
        // older releases with the one-argument fromHtml. Null and empty descriptions both clear
        // and hide the view.
        if (question.getDescription() != null) {
            if (!question.getDescription().equalsIgnoreCase("")) {
                holder.textQuestionDesc.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.textQuestionDesc.setText(Html.fromHtml(question.getDescription(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.textQuestionDesc.setText(Html.fromHtml(question.getDescription()));
                }
            } else {
                holder.textQuestionDesc.setText("");
                holder.textQuestionDesc.setVisibility(View.GONE);
            }
        } else {
            holder.textQuestionDesc.setText("");
            holder.textQuestionDesc.setVisibility(View.GONE);
        }

        // Five text-like types share one EditText whose input type and line limits depend on the
        // type. The stored answer is the trimmed text of the field.
        if (question.getType().equalsIgnoreCase("integer") || question.getType().equalsIgnoreCase("number") || question.getType().equalsIgnoreCase("text") ||
                question.getType().equalsIgnoreCase("longtext") || question.getType().equalsIgnoreCase("email")) {

            final EditText editText = new EditText(context);
            editText.setTextSize(15);
            if (question.getType().equalsIgnoreCase("text") || question.getType().equalsIgnoreCase("longtext")) {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
                if (question.getType().equalsIgnoreCase("longtext")) {
                    // longtext starts at a minimum height of 80 pixels and wraps up to 8 lines,
                    // while text stays on a single line.
                    editText.setMinimumHeight(80);
                    editText.setSingleLine(false);
                    editText.setMaxLines(8);
                } else {
                    editText.setSingleLine(true);
                    editText.setMaxLines(1);
                }
            } else if (question.getType().equalsIgnoreCase("integer")) {
                // integer allows a leading sign but no decimal point. number, below, allows both,
                // so "-3.5" can be typed only in a number field.
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
            } else if (question.getType().equalsIgnoreCase("number")) {
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
            } else if (question.getType().equalsIgnoreCase("email")) {
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
            } else {
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
            }

            editText.setTextColor(Color.parseColor("#000000"));
            ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            editText.setLayoutParams(layParams);
            // The stored answer is set before the TextWatcher is added, so filling the field here
            // neither runs afterTextChanged nor calls onChangeCallback.
            editText.setText(arrOfflineModels.get(i).getQuestionAnswer());

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    Log.e("ontext","ontext" + listPosition + " " + editable.toString());

                    final int listPos = listPosition;
                    if (editable.toString().equalsIgnoreCase("")) {
                        if (question.getHint() != null) {
                            if (!question.getHint().equalsIgnoreCase("")) {
                                editText.setHint(question.getHint());
                            }
                        }
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.layError.setVisibility(View.GONE);
                    } else {
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.layError.setVisibility(View.GONE);
                    }
                    // listPos is the position at bind time, so the write goes to this question's
                    // model however long the watcher stays attached.
                    arrOfflineModels.get(listPos).setQuestionAnswer(editable.toString().trim());
                    questionInterface.onChangeCallback();

                }
            });
            // For the Next action this moves focus forward. It returns false, leaving the action
            // to the platform, when focusSearch finds no next view or when the focus request
            // succeeds. It returns true only when that request fails. Other actions return false.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        View nextView = view.focusSearch(View.FOCUS_FORWARD);
                        if (nextView == null) {
                            return false;
                        }
                        if (view.requestFocus(View.FOCUS_FORWARD)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Gaining focus sets isKeyboardOpen and losing it clears the flag, so rows of type
            // select stop writing answers while this field is being edited.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        isKeyboardOpen = true;
                    else isKeyboardOpen = false;
                }
            });

            // The hint appears only when there is no stored answer. afterTextChanged puts it back
            // when the user clears the field.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                if (question.getHint() != null) {
                    if (!question.getHint().equalsIgnoreCase("")) {
                        editText.setHint(question.getHint());
                    }
                }
            }
            holder.layStart.addView(editText);

        } else if (question.getType().equalsIgnoreCase("birthdate")) {

            // Birthdate rows show a calendar icon and a label. Tapping either one opens the same
            // date picker, and the chosen date replaces both the label text and the stored answer.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            imageView.setBackgroundResource(R.drawable.ic_today_black_24dp);

            final TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setPadding(10, 0, 0, 0);
            textView.setTextColor(context.getResources().getColor(R.color.color_text));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The label shows the stored answer if there is one, otherwise a non-empty hint,
            // otherwise "Set Birthday".
            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                textView.setText(arrOfflineModels.get(i).getQuestionAnswer());
            } else {
                if (question.getHint() != null) {
                    if (!question.getHint().equalsIgnoreCase("")) {
                        textView.setText(question.getHint());
                    } else {
                        textView.setText("Set Birthday");
                    }
                } else {
                    textView.setText("Set Birthday");
                }
            }

            // answer_min and answer_max act as flags for the picker range. An answer_min of 1 caps
            // the picker at today so no future date can be chosen; otherwise an answer_max of 1
            // starts it at today. answer_min wins when both are 1, and any other values leave the
            // range open.
            int ansMin = 0;
            if (question.getAnswer_min() != null) {
                ansMin = question.getAnswer_min();
            }
            int ansMax = 0;
            if (question.getAnswer_max() != null) {
                ansMax = question.getAnswer_max();
            }

            final int answer_min = ansMin;
            final int answer_max = ansMax;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on today's date, not on the stored answer, so editing a
                    // saved date starts from today.
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog

                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // The date is stored as day/month/year with no zero padding.
                            // DatePicker months count from 0, hence month + 1: day 5 with month
                            // index 2 gives "5/3/" followed by the year.
                            textView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(dayOfMonth + "/" + (month + 1) + "/" + year);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            // The badge and error look are updated and the answer is stored before
                            // onChangeCallback, so the host reads the new value.
                            questionInterface.onChangeCallback();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    // The range is applied after the dialog is created and before it is shown, so
                    // the first calendar the user sees already respects it.
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }


                    picker.show();
                }
            });
            // Same picker, same range and same write as the icon's listener. A change to one of
            // the two listeners has to be made in the other as well to keep the row consistent.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog

                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            textView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(dayOfMonth + "/" + (month + 1) + "/" + year);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onChangeCallback();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }

                    picker.show();
                }
            });

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            holder.layStart.addView(linearLayout);
        } else if (question.getType().equalsIgnoreCase("date")) {

            // Date rows behave like birthdate rows, with "Set Date" as the fallback label and the
            // same flag meaning for answer_min and answer_max.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            imageView.setBackgroundResource(R.drawable.ic_today_black_24dp);

            final TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setPadding(10, 0, 0, 0);
            textView.setTextColor(context.getResources().getColor(R.color.color_text));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                textView.setText(arrOfflineModels.get(i).getQuestionAnswer());
            } else {
                if (question.getHint() != null) {
                    if (!question.getHint().equalsIgnoreCase("")) {
                        textView.setText(question.getHint());
                    } else {
                        textView.setText("Set Date");
                    }
                } else {
                    textView.setText("Set Date");
                }
            }

            int ansMin = 0;
            if (question.getAnswer_min() != null) {
                ansMin = question.getAnswer_min();
            }
            int ansMax = 0;
            if (question.getAnswer_max() != null) {
                ansMax = question.getAnswer_max();
            }

            final int answer_min = ansMin;
            final int answer_max = ansMax;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog

                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            textView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(dayOfMonth + "/" + (month + 1) + "/" + year);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onChangeCallback();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }

                    picker.show();
                }
            });
            // The label opens the same picker as the icon, and both store identical text for the
            // same choice.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog

                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            textView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(dayOfMonth + "/" + (month + 1) + "/" + year);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onChangeCallback();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }

                    picker.show();
                }
            });

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            holder.layStart.addView(linearLayout);
        } else if (question.getType().equalsIgnoreCase("datetime")) {

            // Datetime rows chain two dialogs: the date picker, then a time picker opened from its
            // callback. The answer is written only after both are set, so cancelling the time
            // picker leaves the previous answer as it was.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            imageView.setBackgroundResource(R.drawable.ic_datetime_black_24dp);

            final TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setPadding(10, 0, 0, 0);
            textView.setTextColor(context.getResources().getColor(R.color.color_text));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                textView.setText(arrOfflineModels.get(i).getQuestionAnswer());
            } else {
                if (question.getHint() != null) {
                    if (!question.getHint().equalsIgnoreCase("")) {
                        textView.setText(question.getHint());
                    } else {
                        textView.setText("Set Datetime");
                    }
                } else {
                    textView.setText("Set Datetime");
                }
            }

            int ansMin = 0;
            if (question.getAnswer_min() != null) {
                ansMin = question.getAnswer_min();
            }
            int ansMax = 0;
            if (question.getAnswer_max() != null) {
                ansMax = question.getAnswer_max();
            }

            final int answer_min = ansMin;
            final int answer_max = ansMax;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // The current hour and minute seed the time picker. The last constructor
                    // argument, false, selects the 12-hour dialog even though the stored time uses
                    // 24-hour values.
                    int hr = cldr.get(Calendar.HOUR_OF_DAY);
                    int min = cldr.get(Calendar.MINUTE);
                    // date picker dialog
                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                            // The date part is built first and captured by the time callback, in
                            // the same day/month/year form as the date rows.
                            final String dateset = dayOfMonth + "/" + (month + 1) + "/" + year;

                            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                    // hourOfDay runs from 0 to 23 and both parts are padded to two
                                    // digits, so 9:05 in the evening is stored as "21:05". A full
                                    // answer therefore reads like "5/3/" plus the year plus "
                                    // 21:05".
                                    String hours = "";
                                    if (hourOfDay < 10) {
                                        hours = "0" + hourOfDay;
                                    } else hours = hourOfDay + "";

                                    String min = "";
                                    if (minute < 10) {
                                        min = "0" + minute;
                                    } else min = minute + "";

                                    textView.setText(dateset + " " + hours + ":" + min);
                                    arrOfflineModels.get(listPosition).setQuestionAnswer(dateset + " " + hours + ":" + min);
                                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                    holder.layError.setVisibility(View.GONE);

                                    questionInterface.onChangeCallback();
                                }
                            }, hr, min, false);

                            timePickerDialog.show();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }

                    picker.show();
                }
            });
            // Same two-step dialog as the icon; both paths store text of the same shape.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    int hr = cldr.get(Calendar.HOUR_OF_DAY);
                    int min = cldr.get(Calendar.MINUTE);
                    // date picker dialog
                    DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                            final String dateset = dayOfMonth + "/" + (month + 1) + "/" + year;

                            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                    String hours = "";
                                    if (hourOfDay < 10) {
                                        hours = "0" + hourOfDay;
                                    } else hours = hourOfDay + "";

                                    String min = "";
                                    if (minute < 10) {
                                        min = "0" + minute;
                                    } else min = minute + "";

                                    textView.setText(dateset + " " + hours + ":" + min);
                                    arrOfflineModels.get(listPosition).setQuestionAnswer(dateset + " " + hours + ":" + min);
                                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                    holder.layError.setVisibility(View.GONE);

                                    questionInterface.onChangeCallback();
                                }
                            }, hr, min, false);

                            timePickerDialog.show();
                        }
                    }, year, month, day);
                    DatePicker datePicker = picker.getDatePicker();
                    if (answer_min == 1) {
                        datePicker.setMaxDate(cldr.getTimeInMillis());
                    } else if (answer_max == 1) {
                        datePicker.setMinDate(cldr.getTimeInMillis());
                    }

                    picker.show();
                }
            });

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            holder.layStart.addView(linearLayout);
        } else if (question.getType().equalsIgnoreCase("time")) {

            // Time rows open only a time picker and store "HH:mm" with both parts zero padded. The
            // picker starts at the current time, not at the stored answer.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            imageView.setBackgroundResource(R.drawable.ic_query_builder_black_24dp);

            final TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setPadding(10, 0, 0, 0);
            textView.setTextColor(context.getResources().getColor(R.color.color_text));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                textView.setText(arrOfflineModels.get(i).getQuestionAnswer());
            } else {
                if (question.getHint() != null) {
                    if (!question.getHint().equalsIgnoreCase("")) {
                        textView.setText(question.getHint());
                    } else {
                        textView.setText("Set Time");
                    }
                } else {
                    textView.setText("Set Time");
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int hr = cldr.get(Calendar.HOUR_OF_DAY);
                    int min = cldr.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // hourOfDay 7 and minute 4 give "07:04"; values of 10 and above are
                            // used unchanged.
                            String hours = "";
                            if (hourOfDay < 10) {
                                hours = "0" + hourOfDay;
                            } else hours = hourOfDay + "";

                            String min = "";
                            if (minute < 10) {
                                min = "0" + minute;
                            } else min = minute + "";

                            textView.setText(hours + ":" + min);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(hours + ":" + min);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onChangeCallback();
                        }
                    }, hr, min, false);

                    timePickerDialog.show();

                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar cldr = Calendar.getInstance();
                    int hr = cldr.get(Calendar.HOUR_OF_DAY);
                    int min = cldr.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            String hours = "";
                            if (hourOfDay < 10) {
                                hours = "0" + hourOfDay;
                            } else hours = hourOfDay + "";

                            String min = "";
                            if (minute < 10) {
                                min = "0" + minute;
                            } else min = minute + "";

                            textView.setText(hours + ":" + min);
                            arrOfflineModels.get(listPosition).setQuestionAnswer(hours + ":" + min);
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onChangeCallback();
                        }
                    }, hr, min, false);

                    timePickerDialog.show();
                }
            });

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            holder.layStart.addView(linearLayout);
        } else if (question.getType().equalsIgnoreCase("slider")) {

            // Slider rows show the current value in a label above a NegativeSeekBar and store that
            // value as a decimal string.
            final TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setTextColor(context.getResources().getColor(R.color.color_text));
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParams.setMargins(20, 0, 0, 0);
            textView.setLayoutParams(layParams);
            holder.layStart.addView(textView);

            NegativeSeekBar slider = new NegativeSeekBar(context);
            LinearLayout.LayoutParams layParamsNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParamsNew.setMargins(10, 0, 0, 0);
            slider.setLayoutParams(layParamsNew);

            // A non-zero answerMax from the model sets the upper end; 0 falls back to 10, so a
            // question with no maximum offers values up to 10.
            if (arrOfflineModels.get(i).getAnswerMax() != 0) {
                slider.setMax(arrOfflineModels.get(i).getAnswerMax());
            } else {
                slider.setMax(10);
            }

            // With no stored answer, the bar and label start at answerMin, or 0, but nothing is
            // stored and the badge stays grey, because the listener is attached only afterwards.
            // The value counts as an answer once the user moves the bar.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                if (arrOfflineModels.get(i).getAnswerMin() != 0) {
                    slider.setProgress(arrOfflineModels.get(i).getAnswerMin());
                    slider.setMin(arrOfflineModels.get(i).getAnswerMin());
                    textView.setText("" + arrOfflineModels.get(i).getAnswerMin());
                } else {
                    slider.setProgress(0);
                    slider.setMin(0);
                    textView.setText("0");
                }
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                if (arrOfflineModels.get(i).getAnswerMin() != 0) {
                    slider.setMin(arrOfflineModels.get(i).getAnswerMin());
                } else {
                    slider.setMin(0);
                }
                // A stored answer must be an integer string, since Integer.valueOf throws for
                // anything else, such as "2.5", during the bind.
                slider.setProgress(Integer.valueOf(arrOfflineModels.get(i).getQuestionAnswer()));
                textView.setText(arrOfflineModels.get(i).getQuestionAnswer());
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
            }
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    textView.setText("" + i);
                    arrOfflineModels.get(listPosition).setQuestionAnswer("" + i);
                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);

                    questionInterface.onChangeCallback();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.layStart.addView(slider);
        } else if (question.getType().equalsIgnoreCase("checkbox")) {


            // Checkbox rows create one CheckBox per option, optionally with an image that toggles
            // it. The listener keeps the comma-separated answer string and the checkAnswer id list
            // in step.
            final CheckBox[] checkBox;

            // When options_data names an entry of Constants.arrData, that entry's list replaces
            // the question's options, and the old options are cleared only when the list is
            // non-empty. Entries with a null list are skipped and the search goes on; the first
            // usable match ends it. Because the old options are cleared first, rebinding does not
            // duplicate them.
            if (Constants.arrData != null) {
                if (question.getOptions_data() != null) {
                    if (!question.getOptions_data().equalsIgnoreCase("")) {

                        for (int i1 = 0; i1 < Constants.arrData.size(); i1++) {
                            if (question.getOptions_data().equalsIgnoreCase(Constants.arrData.get(i1).getName())) {
                                if (Constants.arrData.get(i1).getDataObj() != null) {
                                    if (Constants.arrData.get(i1).getDataObj().size() > 0) {
                                        question.getOptions().clear();
                                    }
                                    for (int i2 = 0; i2 < Constants.arrData.get(i1).getDataObj().size(); i2++) {
                                        question.getOptions().add(new SurveyResponse.OptionModel(Constants.arrData.get(i1).getDataObj().get(i2).getId()+"", Constants.arrData.get(i1).getDataObj().get(i2).getName(),
                                                Constants.arrData.get(i1).getDataObj().get(i2).getDescription(), Constants.arrData.get(i1).getDataObj().get(i2).getOptions()));
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            }



            // Both arrays are sized to the option count; iv slots stay null for options without an
            // image.
            checkBox = new CheckBox[question.getOptions().size()];

            final ImageView[] iv;
            iv = new ImageView[question.getOptions().size()];

            for (int i1 = 0; i1 < question.getOptions().size(); i1++) {
                final int checkNewVal = i1;
                checkBox[i1] = new CheckBox(context);
                checkBox[i1].setTextSize(15);
                // The label is the option's string form, and the "null" comparison turns a missing
                // value into an empty label.
                checkBox[i1].setText(("" + String.valueOf(question.getOptions().get(i1))).equals("null") ? "" : "" + question.getOptions().get(i1));

                Log.e("checkanswersize","checkanswersize"+arrOfflineModels.get(i).getCheckAnswer().size());

                // Boxes whose option id is in checkAnswer are checked here, before the listener is
                // attached, so restoring a draft neither rewrites the answer nor calls the host.
                for (int i2 = 0; i2 < arrOfflineModels.get(i).getCheckAnswer().size(); i2++) {
                    Log.e("checkanswer","checkanswer"+arrOfflineModels.get(i).getCheckAnswer().get(i2) + " " + checkBox[i1].getText().toString());
                    if (arrOfflineModels.get(i).getCheckAnswer().get(i2).equalsIgnoreCase(question.getOptions().get(i1).getId())) {
                        Log.e("checkanswer","checkanswernew " + arrOfflineModels.get(i).getCheckAnswer().get(i2) + " " + question.getOptions().get(i1).getId());
                        checkBox[i1].setChecked(true);
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.layError.setVisibility(View.GONE);
                        break;
                    }
                }
                // Checking adds the id to checkAnswer and appends it to the answer string: an
                // answer of "4" becomes "4,9" when option 9 is checked, and an empty answer
                // becomes "9". After either branch, the badge is recoloured from the answer and
                // onChangeCallback is called.
                checkBox[i1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        Log.e("checkpos","checkpos" + listPosition + " " + b + " " + checkBox[checkNewVal].getText().toString() + " " + question.getOptions().get(checkNewVal).getId());

                        if (b) {
                            arrOfflineModels.get(listPosition).getCheckAnswer().add(question.getOptions().get(checkNewVal).getId());
                            String questAns = arrOfflineModels.get(listPosition).getQuestionAnswer();

                            Log.e("question type","question type" + questAns + " " + arrOfflineModels.get(listPosition).getCheckAnswer().size());

                            // Answers holding the ":,:" separator are split on it, empty pieces
                            // are dropped and the rest are joined again, so "a:,::,:b" becomes
                            // "a:,:b" before the new id is appended with a comma.
                            if (questAns.contains(":,:")) {
                                String[] arrTempQuest;
                                arrTempQuest = questAns.split(":,:");
                                questAns = "";
                                for (int i1 = 0; i1 < arrTempQuest.length; i1++) {
                                    Log.e("question type ne","question type ne" + arrTempQuest[i1]);
                                    if (!arrTempQuest[i1].equalsIgnoreCase("")) {
                                        if (questAns.equalsIgnoreCase("")) {
                                            questAns = arrTempQuest[i1];
                                        } else {
                                            questAns = questAns + ":,:" + arrTempQuest[i1];
                                        }
                                        Log.e("question type val","question type val" + questAns);
                                    }
                                }
                            }
                            if (questAns.equalsIgnoreCase("")) {
                                arrOfflineModels.get(listPosition).setQuestionAnswer(question.getOptions().get(checkNewVal).getId());
                            } else {
                                arrOfflineModels.get(listPosition).setQuestionAnswer(questAns + "," + question.getOptions().get(checkNewVal).getId());
                            }

                            Log.e("question answer","question answer" + arrOfflineModels.get(listPosition).getQuestionAnswer());

                        } else {
                            // Unchecking removes the option's id, with its comma, from the answer
                            // string ("4,9" becomes "9", and "1,12" keeps "12") and the id from
                            // checkAnswer, then applies the same ":,:" clean-up as checking.
                            String questAns = "," + arrOfflineModels.get(listPosition).getQuestionAnswer() + ",";
                            questAns = questAns.replace("," + question.getOptions().get(checkNewVal).getId() + ",", ",");
                            // The max keeps the end index at 1 or more. Removing the only id "4"
                            // turns ",4," into ",", and substring(1, 1) then yields "".
                            questAns = questAns.substring(1, Math.max(1, questAns.length() - 1));

                            Log.e("question type","question type" + questAns);

                            if (questAns.contains(":,:")) {
                                String[] arrTempQuest;
                                arrTempQuest = questAns.split(":,:");
                                questAns = "";
                                for (int i1 = 0; i1 < arrTempQuest.length; i1++) {
                                    Log.e("question type ne","question type ne" + arrTempQuest[i1]);
                                    if (!arrTempQuest[i1].equalsIgnoreCase("")) {
                                        if (questAns.equalsIgnoreCase("")) {
                                            questAns = arrTempQuest[i1];
                                        } else {
                                            questAns = questAns + ":,:" + arrTempQuest[i1];
                                        }
                                        Log.e("question type val","question type val" + questAns);
                                    }
                                }
                            }
                            arrOfflineModels.get(listPosition).setQuestionAnswer(questAns);
                            // Removes the first matching id from the list; remove(Object) applies
                            // because the argument is a String, not an index.
                            arrOfflineModels.get(listPosition).getCheckAnswer().remove(question.getOptions().get(checkNewVal).getId());

                            Log.e("question answer","question answer un" + arrOfflineModels.get(listPosition).getQuestionAnswer());
                        }

                        // The badge follows the answer string, so it turns grey once the last
                        // option is unchecked.
                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().equalsIgnoreCase("")) {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);
                        } else {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);
                        }
                        questionInterface.onChangeCallback();
                    }
                });

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A box whose option has a non-null string form sits above its image in a vertical
                // layout. Only when that string form is "null" are the box and image placed side
                // by side.
                if (!("" + question.getOptions().get(i1)).equals("null")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                linearLayout.setGravity(Gravity.START);
                linearLayout.addView(checkBox[i1]);

                if (question.getOptions().get(i1).getImage() != null) {
                    if (!question.getOptions().get(i1).getImage().equals("")) {

                        // Images default to 160 by 160 pixels unless the option supplies h or w.
                        // Glide centre-crops them to that size and shows default_img while loading
                        // and on failure.
                        int h = 160;
                        int w = 160;

                        if (question.getOptions().get(i1).getH() != null) {
                            h = question.getOptions().get(i1).getH();
                        }
                        if (question.getOptions().get(i1).getW() != null) {
                            w = question.getOptions().get(i1).getW();
                        }

                        final int optionIndex = i1;
                        final int height = h;
                        final int width = w;
                        iv[i1] = new ImageView(context);

                        LinearLayout layImage = new LinearLayout(context);
                        LinearLayout.LayoutParams layImageParams = new LinearLayout.LayoutParams(width,
                                height);
                        layImageParams.setMargins(20, 4, 0, 16);
                        layImage.setLayoutParams(layImageParams);
                        layImage.setOrientation(LinearLayout.HORIZONTAL);
                        layImage.setGravity(Gravity.CENTER_VERTICAL);
                        layImage.addView(iv[i1]);

                        Glide.with(context)
                                .load(question.getOptions().get(i1).getImage())
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .centerCrop()
                                .override(width, height)
                                .into(iv[i1]);

                        // Tapping the image flips its checkbox, which runs the checkbox listener
                        // and updates the answer just as a direct tap would.
                        iv[optionIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkBox[optionIndex].setChecked(!checkBox[optionIndex].isChecked());
                            }
                        });
                        linearLayout.addView(layImage);
                    }
                }

                holder.layStart.addView(linearLayout);
            }
        } else if (question.getType().equalsIgnoreCase("gender")) {
            // Gender rows store "1" for the male button and "0" for the female button, the values
            // the constructor's Male/Female mapping compares against.
            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);

            final RadioButton radioMale = new RadioButton(context);
            radioMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_white_24dp, 0, 0, 0);
            radioMale.setCompoundDrawablePadding(3);
            RadioGroup.LayoutParams layParams = new RadioGroup.LayoutParams(context, null);
            layParams.setMargins(10, 0, 0, 0);
            radioMale.setLayoutParams(layParams);
            radioMale.setText(Constants.langData != null?Constants.langData.getMale():"Male");

            final RadioButton radioFemale = new RadioButton(context);
            radioFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_white_24dp, 0, 0, 0);
            radioFemale.setCompoundDrawablePadding(3);
            radioFemale.setLayoutParams(layParams);
            radioFemale.setText(Constants.langData != null?Constants.langData.getFemale():"Female");

            // The restore uses contains: an answer of "1" checks the male button and "0" the
            // female button. The listeners are attached later, so restoring stores nothing and
            // does not call the host.
            if (arrOfflineModels.get(i).getQuestionAnswer().contains("1")) {
                radioMale.setChecked(true);
            }
            if (arrOfflineModels.get(i).getQuestionAnswer().contains("0")) {
                radioFemale.setChecked(true);
            }

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
            }

            radioMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The button left unchecked reports after the one checked, and must not store its value.
                    if (!b) return;

                    arrOfflineModels.get(listPosition).setQuestionAnswer("1");

                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);

                    // Gender rows update no child questions; the host receives the "radio" tag
                    // with the position.
                    questionInterface.onSelectedCallback(listPosition, "radio");
                }
            });
            radioFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) return;

                    arrOfflineModels.get(listPosition).setQuestionAnswer("0");

                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);

                    questionInterface.onSelectedCallback(listPosition, "radio");
                }
            });

            radioGroup.addView(radioMale);
            radioGroup.addView(radioFemale);
            holder.layStart.addView(radioGroup);

        } else if (question.getType().equalsIgnoreCase("boolean")) {

            // Boolean rows store "1" for Yes and "0" for No. Unlike gender rows, they update child
            // question visibility before calling the host.
            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);

            final RadioButton radioYes = new RadioButton(context);
            RadioGroup.LayoutParams layParams = new RadioGroup.LayoutParams(context, null);
            layParams.setMargins(10, 0, 10, 0);
            radioYes.setLayoutParams(layParams);
            // The Yes label is localized when langData is loaded. The child test below compares
            // parent_answer with this label as well as with "Yes" and "1".
            radioYes.setText(Constants.langData != null?Constants.langData.getYes():"Yes");

            final RadioButton radioNo = new RadioButton(context);
            radioNo.setLayoutParams(layParams);
            radioNo.setText(Constants.langData != null?Constants.langData.getNo():"No");

            Log.e("childanswer","childanswer"+arrOfflineModels.get(i).getQuestionAnswer());

            // Same contains-based restore as gender, done before the listeners exist so nothing is
            // written back.
            if (arrOfflineModels.get(i).getQuestionAnswer().contains("1")) {
                radioYes.setChecked(true);

            }
            if (arrOfflineModels.get(i).getQuestionAnswer().contains("0")) {
                radioNo.setChecked(true);
            }

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                holder.layError.setVisibility(View.GONE);
            }

            radioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The button left unchecked reports after the one checked, and must not store its value.
                    if (!b) return;

                    Log.e("childchecked","childchecked radiobutton val " + b + " " + arrOfflineModels.get(listPosition).getQuestionAnswer());

                    arrOfflineModels.get(listPosition).setQuestionAnswer("1");

                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);

                    // For each question whose id is in this parent's child list, questionChildId
                    // becomes its own id when parent_answer is the Yes label, "Yes" or "1" (case
                    // ignored), and 0 otherwise. The break ends the child-list scan for that
                    // question only. Choosing Yes thus shows a child with parent_answer "Yes" and
                    // hides one with "No".
                    if (question.getChild_question_ids() != null) {
                        for (int i1 = 0; i1 < dataSet.size(); i1++) {
                            if (dataSet.get(i1).getQuestion_id() != null) {
                                for (int i2 = 0; i2 < question.getChild_question_ids().size(); i2++) {
                                    if (dataSet.get(i1).getQuestion_id().equals(question.getChild_question_ids().get(i2))) {
                                        if (dataSet.get(i1).getParent_answer().equalsIgnoreCase(radioYes.getText().toString().trim()) ||
                                                dataSet.get(i1).getParent_answer().equalsIgnoreCase("Yes") ||
                                                dataSet.get(i1).getParent_answer().equalsIgnoreCase("1")) {

                                            arrOfflineModels.get(i1).setQuestionChildId(question.getChild_question_ids().get(i2));
                                            break;
                                        } else {
                                            arrOfflineModels.get(i1).setQuestionChildId(0);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The answer and the child ids are both set before the callback, so a host
                    // refresh sees the new visibility.
                    questionInterface.onSelectedCallback(listPosition, "radio");
                }
            });
            radioNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!b) return;

                    Log.e("childchecked","childchecked radiobutton1" + b);

                    arrOfflineModels.get(listPosition).setQuestionAnswer("0");

                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);

                    if (question.getChild_question_ids() != null) {
                        for (int i1 = 0; i1 < dataSet.size(); i1++) {
                            if (dataSet.get(i1).getQuestion_id() != null) {
                                for (int i2 = 0; i2 < question.getChild_question_ids().size(); i2++) {
                                    if (dataSet.get(i1).getQuestion_id().equals(question.getChild_question_ids().get(i2))) {
                                        // Mirror of the Yes case: a child is shown after No only
                                        // when its parent_answer is the No label, "No" or "0".
                                        if (dataSet.get(i1).getParent_answer().equalsIgnoreCase(radioNo.getText().toString().trim()) ||
                                                dataSet.get(i1).getParent_answer().equalsIgnoreCase("No") ||
                                                dataSet.get(i1).getParent_answer().equalsIgnoreCase("0")) {

                                            arrOfflineModels.get(i1).setQuestionChildId(question.getChild_question_ids().get(i2));
                                            break;
                                        } else {
                                            arrOfflineModels.get(i1).setQuestionChildId(0);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    questionInterface.onSelectedCallback(listPosition, "radio");
                }
            });

            radioGroup.addView(radioYes);
            radioGroup.addView(radioNo);
            holder.layStart.addView(radioGroup);

        } else if (question.getType().equalsIgnoreCase("radio")) {

            // Radio rows list options vertically, with an optional image below each button. The
            // options_data replacement works as in the checkbox branch.
            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.setOrientation(RadioGroup.VERTICAL);

            RadioButton[] radioButton;

            if (Constants.arrData != null) {
                if (question.getOptions_data() != null) {
                    if (!question.getOptions_data().equalsIgnoreCase("")) {
                        for (int i1 = 0; i1 < Constants.arrData.size(); i1++) {
                            if (question.getOptions_data().equalsIgnoreCase(Constants.arrData.get(i1).getName())) {
                                if (Constants.arrData.get(i1).getDataObj() != null) {
                                    if (Constants.arrData.get(i1).getDataObj().size() > 0) {
                                        question.getOptions().clear();
                                    }
                                    for (int i2 = 0; i2 < Constants.arrData.get(i1).getDataObj().size(); i2++) {
                                        question.getOptions().add(new SurveyResponse.OptionModel(Constants.arrData.get(i1).getDataObj().get(i2).getId()+"", Constants.arrData.get(i1).getDataObj().get(i2).getName(),
                                                Constants.arrData.get(i1).getDataObj().get(i2).getDescription(), Constants.arrData.get(i1).getDataObj().get(i2).getOptions()));
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }
            }

            radioButton = new RadioButton[question.getOptions().size()];

            final ImageView[] iv;
            iv = new ImageView[question.getOptions().size()];

            for (int i1 = 0; i1 < question.getOptions().size(); i1++) {
                final int newradioval = i1;
                radioButton[i1] = new RadioButton(context);
                radioButton[i1].setText(("" + question.getOptions().get(i1).getName()).equals("null") ? "" : "" + question.getOptions().get(i1).getName());

                Log.e("radiobtn","radiobtn"+arrOfflineModels.get(i).getQuestionAnswer()+" "+radioButton[i1].getText().toString());

                // A button starts checked when its option id equals the stored answer, case
                // ignored.
                if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase(question.getOptions().get(i1).getId())) {
                    radioButton[i1].setChecked(true);
                } else {
                    radioButton[i1].setChecked(false);
                }

                // The badge test runs once per option but gives the same result each time, since
                // it depends only on the answer.
                if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                } else {
                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);
                }

                radioButton[i1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The button left unchecked reports after the one checked, and must not store its value.
                        if (!b) return;

                        // Stores the chosen option's id, not its label; both the restore above and
                        // the child test below compare ids.
                        arrOfflineModels.get(listPosition).setQuestionAnswer(question.getOptions().get(newradioval).getId());

                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                        holder.layError.setVisibility(View.GONE);

                        // Child updates run for every choice, as for boolean and select.
                        if (question.getChild_question_ids() != null) {
                                // Each matching child is first reset to 0 and then shown only when
                                // its parent_answer equals the chosen option id exactly, case
                                // included. Choosing option "7" shows a child with parent_answer
                                // "7" and hides one with "8". The break stops scanning dataSet for
                                // that child id once the child is shown.
                                for (int i2 = 0; i2 < question.getChild_question_ids().size(); i2++) {
                                    for (int i3 = 0; i3 < dataSet.size(); i3++) {

                                        Log.e("heremulti","heremulti2  "+question.getChild_question_ids()+" "+dataSet.get(i3).getQuestion_id());

                                        if (question.getChild_question_ids().get(i2).equals(dataSet.get(i3).getQuestion_id())) {

                                            arrOfflineModels.get(i3).setQuestionChildId(0);

                                            Log.e("heremulti","heremulti3  "+question.getChild_question_ids().get(i2)+" "+dataSet.get(i3).getParent_answer());

                                            if (question.getOptions().get(newradioval).getId().equals(dataSet.get(i3).getParent_answer())) {
                                                arrOfflineModels.get(i3).setQuestionChildId(dataSet.get(i3).getQuestion_id());

                                                Log.e("heremulti","heremulti4 "+i3+" "+question.getChild_question_ids().get(i2));

                                                break;
                                            }
                                        }
                                    }
                                }
                        }

                        questionInterface.onSelectedCallback(listPosition, "radio");
                    }
                });

                radioGroup.addView(radioButton[i1]);

                if (question.getOptions().get(i1).getImage() != null) {
                    if (!question.getOptions().get(i1).getImage().equals("")) {

                        int h = 160;
                        int w = 160;

                        if (question.getOptions().get(i1).getH() != null) {
                            h = question.getOptions().get(i1).getH();
                        }
                        if (question.getOptions().get(i1).getW() != null) {
                            w = question.getOptions().get(i1).getW();
                        }

                        final int optionIndex = i1;
                        final int height = h;
                        final int width = w;
                        iv[i1] = new ImageView(context);

                        LinearLayout linearLayout = new LinearLayout(context);
                        LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(width,
                                height);
                        layParams2.setMargins(20, 4, 0, 16);
                        linearLayout.setLayoutParams(layParams2);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout.addView(iv[i1]);

                        Glide.with(context)
                                .load(question.getOptions().get(i1).getImage())
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .centerCrop()
                                .override(width, height)
                                .into(iv[i1]);


                        final int positionColor = i1;
                        iv[optionIndex].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping an image calls setChecked with the opposite state. For
                                // an unchecked button this selects it through the listener; a
                                // checked button just loses its check, and the listener returns
                                // early, so the stored answer stays.
                                radioButton[positionColor].setChecked(!radioButton[positionColor].isChecked());
                            }
                        });
                        // The image layout is added to the RadioGroup right after its button, so
                        // it appears directly below that option.
                        radioGroup.addView(linearLayout);
                    }
                }

            }

            holder.layStart.addView(radioGroup);

        } else if (question.getType().equalsIgnoreCase("select")) {

            // Select rows use a Spinner for the top level and up to four more spinners for nested
            // options, each preceded by a grey separator 2 pixels high. A WebView shows the HTML
            // description of the chosen leaf option. These views are created once per bind and
            // added or removed later by the listeners.
            final Spinner spinner = new Spinner(context);
            ViewGroup.LayoutParams layParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinner.setLayoutParams(layParams1);

            final WebView webView = new WebView(context);
            ViewGroup.LayoutParams layParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layParams2);

            final LinearLayout linearLayoutLine1 = new LinearLayout(context);
            final LinearLayout linearLayoutLine2 = new LinearLayout(context);
            final LinearLayout linearLayoutLine3 = new LinearLayout(context);
            final LinearLayout linearLayoutLine4 = new LinearLayout(context);

            // One LayoutParams object is shared by the four separators: full width, 2 pixels high,
            // 6 pixels of margin above and 10 below.
            LinearLayout.LayoutParams layParamsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    2);
            layParamsLeft.setMargins(0, 6, 0, 10);
            linearLayoutLine1.setLayoutParams(layParamsLeft);
            linearLayoutLine1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine1.setBackgroundColor(Color.parseColor("#aaaaaa"));

            linearLayoutLine2.setLayoutParams(layParamsLeft);
            linearLayoutLine2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine2.setBackgroundColor(Color.parseColor("#aaaaaa"));
            linearLayoutLine3.setLayoutParams(layParamsLeft);
            linearLayoutLine3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine3.setBackgroundColor(Color.parseColor("#aaaaaa"));
            linearLayoutLine4.setLayoutParams(layParamsLeft);
            linearLayoutLine4.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine4.setBackgroundColor(Color.parseColor("#aaaaaa"));

            // Each child spinner is created here but added to layStart only when the level above
            // it has children to offer.
            final Spinner spinnerChild1 = new Spinner(context);
            ViewGroup.LayoutParams layParamsChild1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild1.setLayoutParams(layParamsChild1);
            final Spinner spinnerChild2 = new Spinner(context);
            ViewGroup.LayoutParams layParamsChild2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild2.setLayoutParams(layParamsChild2);
            final Spinner spinnerChild3 = new Spinner(context);
            ViewGroup.LayoutParams layParamsChild3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild3.setLayoutParams(layParamsChild3);
            final Spinner spinnerChild4 = new Spinner(context);
            ViewGroup.LayoutParams layParamsChild4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild4.setLayoutParams(layParamsChild4);

            // objectArrayList is the question's own option list, so options appended below stay on
            // the question. The cast requires getOptions to return an ArrayList.
            final ArrayList<SurveyResponse.OptionModel> objectArrayList = (ArrayList<SurveyResponse.OptionModel>) question.getOptions();

            // Unlike the checkbox and radio rows, options from options_data are appended instead
            // of replacing the list, and only when no existing option has the same name (case
            // ignored), so repeated binds add nothing new. Existing options need non-null names
            // for this comparison.
            if (Constants.arrData != null) {
                if (question.getOptions_data() != null) {
                    if (!question.getOptions_data().equalsIgnoreCase("")) {
                        for (int i1 = 0; i1 < Constants.arrData.size(); i1++) {
                            if (question.getOptions_data().equalsIgnoreCase(Constants.arrData.get(i1).getName())) {
                                if (Constants.arrData.get(i1).getDataObj() != null) {
                                    for (int i2 = 0; i2 < Constants.arrData.get(i1).getDataObj().size(); i2++) {
                                        boolean checkValMatch = false;
                                        for (int i3 = 0; i3 < objectArrayList.size(); i3++) {
                                            if (objectArrayList.get(i3).getName().equalsIgnoreCase(Constants.arrData.get(i1).getDataObj().get(i2).getName())) {
                                                checkValMatch = true;
                                                break;
                                            }
                                        }
                                        if (!checkValMatch) {
                                            objectArrayList.add(new SurveyResponse.OptionModel(Constants.arrData.get(i1).getDataObj().get(i2).getId()+"", Constants.arrData.get(i1).getDataObj().get(i2).getName(),
                                                    Constants.arrData.get(i1).getDataObj().get(i2).getDescription(), Constants.arrData.get(i1).getDataObj().get(i2).getOptions()));
                                        }
                                    }
                                    break;
                                }

                            }
                        }


                    }
                }
            }

            // The adapter shows the options' string forms. The listener treats position 0 as the
            // prompt, so the first option cannot become the stored answer through this spinner.
            ArrayAdapter<SurveyResponse.OptionModel> adapter = new ArrayAdapter<SurveyResponse.OptionModel>(context, android.R.layout.simple_spinner_item, objectArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            Log.e("herselectans","herselectans "+arrOfflineModels.get(i).getQuestionAnswer()+" "+objectArrayList.size());

            // The stored answer is a path of ids joined by ">", such as "5>12>30" for top option
            // 5, child 12 and grandchild 30. A top option without children must equal the whole
            // answer; one with children is matched on the first segment when the answer contains
            // ">".
            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                for (int i1 = 0; i1 < objectArrayList.size(); i1++) {
                    Log.e("herselectans1","herselectans1 "+objectArrayList.get(i1).getOptions());
                    if (objectArrayList.get(i1).getOptions() == null) {
                        if (arrOfflineModels.get(i).getQuestionAnswer().equals(objectArrayList.get(i1).getId()+"")) {


                            spinner.setSelection(i1);
                            break;
                        }
                    } else {
                        if (arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                            if (arrOfflineModels.get(i).getQuestionAnswer().split(">")[0].trim().equals(objectArrayList.get(i1).getId()+"")) {



                                spinner.setSelection(i1);

                                for (int i2 = 0; i2 < objectArrayList.get(i1).getOptions().size(); i2++) {
                                    if (arrOfflineModels.get(i).getQuestionAnswer().split(">")[1].trim().equals(objectArrayList.get(i1).getOptions().get(i2).getId()+"")) {


                                        // Keeping the stored position at 0 makes the listener's
                                        // first call treat the restored choice as new, so it
                                        // rebuilds the child spinners and reselects the saved
                                        // path.
                                        selectedPositions.set(i,0);

                                        Log.e("hereselectchild22","hereselectchild22 "+i2);

                                        break;
                                    }
                                }

                                break;
                            }

                        } else {

                            if (arrOfflineModels.get(i).getQuestionAnswer().equals(objectArrayList.get(i1).getId()+"")) {


                                spinner.setSelection(i1);
                                break;
                            }
                        }
                    }
                }
            }
            // limit becomes answer_max when that is non-null, otherwise answer_min, otherwise 0,
            // because a null value throws inside Double.valueOf and the throw is caught. With a
            // limit above 0 the badge turns blue only when the path has at least limit segments:
            // with limit 3, "5>12" stays grey and "5>12>30" turns blue, and an answer without ">"
            // stays grey.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                double limit = 0;
                try {
                    limit = Double.valueOf(question.getAnswer_min());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    limit = Double.valueOf(question.getAnswer_max());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (limit > 0) {
                    if (arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                        if (arrOfflineModels.get(i).getQuestionAnswer().split(">").length < limit) {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        } else {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);
                        }
                    } else {
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                    }
                } else {
                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);
                }
            }

            Log.e("herenest","herenest "+arrOfflineModels.get(i).getQuestionAnswer());

            // A Spinner reports its current selection once after layout as well as on user
            // choices. Comparing with selectedPositions drops repeats of the same position, so
            // after a restore the first report is the one that rebuilds the nested spinners.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Logs the position, the last stored position and the option's id and
                    // description on each call.
                    Log.e("select value","select value " + position + " " + selectedPositions.get(listPosition) + " " + objectArrayList.get(position).getId()+" "+objectArrayList.get(position).getDescription());
                    if (position > 0) {
                        if (position != selectedPositions.get(listPosition)) {


                            // A leaf top option shows its description in the WebView. Removing
                            // before adding keeps the view from being added twice, and an empty
                            // description just removes it.
                            if (objectArrayList.get(position).getOptions() == null) {
                                final String descHTML = objectArrayList.get(position).getDescription();
                                if (descHTML != null && !descHTML.equals("")) {
                                    holder.layStart.removeView(webView);
                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                    holder.layStart.addView(webView);
                                } else {
                                    holder.layStart.removeView(webView);
                                }
                            }

                            // The new position is recorded first, then the four nested indices are
                            // reset, so any level the stored path does not reach opens at its
                            // first entry.
                            selectedPositions.set(listPosition, position);

                            nestedSelections.get(listPosition).nestedSelectChildOption1 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption2 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption3 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption4 = 0;

                            if (objectArrayList.get(position).getOptions() != null) {
                                final ArrayList<SurveyResponse.Option_> objectArrayListChild = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions();
                                // The stored path is walked level by level: segment 1 is looked up
                                // among the chosen option's children, segment 2 among that child's
                                // children, and so on down to segment 4. For "5>12>30" the index
                                // of child 12 and of grandchild 30 are saved; a level with no
                                // match stays at 0 and the levels below it are not searched.
                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                    for (int i1 = 0; i1 < objectArrayListChild.size(); i1++) {
                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim().equals(objectArrayListChild.get(i1).getId()+"")) {

                                            nestedSelections.get(listPosition).nestedSelectChildOption1 = i1;

                                            Log.e("herenest1","herenest1 "+nestedSelections.get(listPosition).nestedSelectChildOption1);

                                            if (objectArrayList.get(position).getOptions().get(i1).getOptions() != null) {
                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild2 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions();
                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                    for (int i2 = 0; i2 < objectArrayListChild2.size(); i2++) {

                                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 2) {

                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim().equals(objectArrayListChild2.get(i2).getId()+"")) {

                                                                nestedSelections.get(listPosition).nestedSelectChildOption2 = i2;

                                                                Log.e("herenest2", "herenest2 " + nestedSelections.get(listPosition).nestedSelectChildOption2);

                                                                if (objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions() != null) {
                                                                    final ArrayList<SurveyResponse.Option_> objectArrayListChild3 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions();
                                                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                        for (int i3 = 0; i3 < objectArrayListChild3.size(); i3++) {

                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 3) {

                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[3].trim().equals(objectArrayListChild3.get(i3).getId()+"")) {

                                                                                    nestedSelections.get(listPosition).nestedSelectChildOption3 = i3;

                                                                                    Log.e("herenest3", "herenest3 " + nestedSelections.get(listPosition).nestedSelectChildOption3);

                                                                                    if (objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions().get(i3).getOptions() != null) {
                                                                                        final ArrayList<SurveyResponse.Option_> objectArrayListChild4 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions().get(i3).getOptions();
                                                                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                            for (int i4 = 0; i4 < objectArrayListChild4.size(); i4++) {

                                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 4) {

                                                                                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[4].trim().equals(objectArrayListChild4.get(i4).getId()+"")) {

                                                                                                        nestedSelections.get(listPosition).nestedSelectChildOption4 = i4;

                                                                                                        Log.e("herenest4", "herenest4 " + nestedSelections.get(listPosition).nestedSelectChildOption4);

                                                                                                        break;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                break;
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            // The path is cut back to the top id here, and the child spinners
                            // re-added below append their segments again when their listeners run.
                            // For "5>12" this first stores "5", then the first child listener
                            // stores "5>12" again. Nothing is written while a text field has
                            // focus.
                            if (!isKeyboardOpen) {
                                arrOfflineModels.get(listPosition).setQuestionAnswer(objectArrayList.get(position).getId()+"");
                            }



                            // For a top option with children, the badge uses the same limit rule
                            // as at bind time. Right after the write above the answer has no ">",
                            // so with a positive limit it turns grey until the child listeners
                            // extend the path. A leaf option counts as complete and turns the
                            // badge blue.
                            if (objectArrayList.get(position).getOptions() != null) {
                                double limit = 0;
                                try {
                                    limit = Double.valueOf(question.getAnswer_min());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    limit = Double.valueOf(question.getAnswer_max());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (limit > 0) {
                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length < limit) {
                                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                                        } else {
                                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                            holder.layError.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                                    }
                                } else {
                                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                    holder.layError.setVisibility(View.GONE);
                                }

                            } else {
                                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                holder.layError.setVisibility(View.GONE);

                            }

                            // Child questions of this select are reset to 0 and shown when their
                            // parent_answer equals the chosen option's id. question.getOptions()
                            // is the same list as objectArrayList, so position indexes the option
                            // just chosen. The "select" callback reaches the host only when the
                            // question has child ids.
                            if (question.getChild_question_ids() != null) {
                                for (int i1 = 0; i1 < question.getChild_question_ids().size(); i1++) {
                                    for (int i2 = 0; i2 < dataSet.size(); i2++) {

                                        Log.e("heremulti","heremulti2  "+question.getChild_question_ids()+" "+dataSet.get(i2).getQuestion_id());

                                        if (question.getChild_question_ids().get(i1).equals(dataSet.get(i2).getQuestion_id())) {

                                            arrOfflineModels.get(i2).setQuestionChildId(0);

                                            Log.e("heremulti","heremulti3  "+question.getChild_question_ids().get(i1)+" "+dataSet.get(i2).getParent_answer());

                                            if (question.getOptions().get(position).getId().equals(dataSet.get(i2).getParent_answer())) {
                                                arrOfflineModels.get(i2).setQuestionChildId(dataSet.get(i2).getQuestion_id());

                                                Log.e("heremulti","heremulti4 "+i2);

                                                break;
                                            }
                                        }
                                    }
                                }

                                questionInterface.onSelectedCallback(listPosition, "select");
                            }

                            // All nested levels are removed before the first level for the chosen
                            // option is added back. removeView does nothing for a view that is not
                            // currently in layStart, so the removals are harmless when fewer
                            // levels were shown.
                            holder.layStart.removeView(linearLayoutLine1);
                            holder.layStart.removeView(spinnerChild1);
                            holder.layStart.removeView(linearLayoutLine2);
                            holder.layStart.removeView(spinnerChild2);
                            holder.layStart.removeView(linearLayoutLine3);
                            holder.layStart.removeView(spinnerChild3);
                            holder.layStart.removeView(linearLayoutLine4);
                            holder.layStart.removeView(spinnerChild4);


                            // The first child level lists the chosen option's children below a
                            // separator and opens at the saved index. Its own listener builds the
                            // next level in the same way.
                            if (objectArrayList.get(position).getOptions() != null) {
                                final ArrayList<SurveyResponse.Option_> objectArrayListChild = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions();
                                ArrayAdapter<SurveyResponse.Option_> adapter1 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild);
                                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerChild1.setAdapter(adapter1);
                                spinnerChild1.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption1);
                                holder.layStart.addView(linearLayoutLine1);
                                holder.layStart.addView(spinnerChild1);

                                spinnerChild1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position1, long l) {
                                        // The first child level accepts index 0 as a choice, while
                                        // the deeper levels skip index 0. So the first entry at
                                        // this level can be stored, but a first entry deeper down
                                        // cannot.
                                        if (position1 >= 0) {

                                            // A leaf child replaces the WebView content with its
                                            // own description, or removes the view when it has
                                            // none.
                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions() == null) {
                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getDescription();
                                                if (descHTML != null && !descHTML.equals("")) {
                                                    holder.layStart.removeView(webView);
                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                    holder.layStart.addView(webView);
                                                } else {
                                                    holder.layStart.removeView(webView);
                                                }
                                            }

                                            // The path keeps only the top id and appends the child
                                            // id. With "5>12>30" stored and child 14 picked, the
                                            // answer becomes "5>14"; deeper segments come back
                                            // only when the lower spinners report.
                                            String newAns = "";
                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                            } else {
                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                            }

                                            if (!isKeyboardOpen) {
                                                arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild.get(position1).getId());
                                            }



                                            // Only the second level is removed here before it is
                                            // rebuilt for the new child.
                                            holder.layStart.removeView(linearLayoutLine2);
                                            holder.layStart.removeView(spinnerChild2);

                                            // Only a child with children of its own gets a
                                            // second-level spinner; for a leaf the path ends at
                                            // two segments.
                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions() != null) {
                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild2 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions();
                                                ArrayAdapter<SurveyResponse.Option_> adapter2 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild2);
                                                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerChild2.setAdapter(adapter2);
                                                spinnerChild2.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption2);
                                                holder.layStart.addView(linearLayoutLine2);
                                                holder.layStart.addView(spinnerChild2);

                                                spinnerChild2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position2, long l) {
                                                        if (position2 > 0) {

                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions() == null) {
                                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getDescription();
                                                                if (descHTML != null && !descHTML.equals("")) {
                                                                    holder.layStart.removeView(webView);
                                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                                    holder.layStart.addView(webView);
                                                                } else {
                                                                    holder.layStart.removeView(webView);
                                                                }
                                                            }

                                                            // Keeps the first two segments when the path has at
                                                            // least two and appends the new id, so "5>14" plus
                                                            // grandchild 40 gives "5>14>40". An answer without
                                                            // ">" is used whole as the prefix.
                                                            String newAns = "";
                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 2) {
                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim();
                                                                } else {
                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                }
                                                            } else {
                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                            }

                                                            if (!isKeyboardOpen) {
                                                                arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild2.get(position2).getId());
                                                            }



                                                            holder.layStart.removeView(linearLayoutLine3);
                                                            holder.layStart.removeView(spinnerChild3);


                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions() != null) {
                                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild3 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions();
                                                                ArrayAdapter<SurveyResponse.Option_> adapter3 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild3);
                                                                adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                spinnerChild3.setAdapter(adapter3);
                                                                spinnerChild3.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption3);
                                                                holder.layStart.addView(linearLayoutLine3);
                                                                holder.layStart.addView(spinnerChild3);

                                                                spinnerChild3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position3, long l) {
                                                                        if (position3 > 0) {

                                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions() == null) {
                                                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getDescription();
                                                                                if (descHTML != null && !descHTML.equals("")) {
                                                                                    holder.layStart.removeView(webView);
                                                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                                                    holder.layStart.addView(webView);
                                                                                } else {
                                                                                    holder.layStart.removeView(webView);
                                                                                }
                                                                            }

                                                                            // Same pattern with three kept segments: "5>14>40"
                                                                            // plus 61 gives "5>14>40>61".
                                                                            String newAns = "";
                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 3) {
                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim() + ">" +
                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim();
                                                                                } else {
                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                                }
                                                                            } else {
                                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                                            }

                                                                            if (!isKeyboardOpen) {
                                                                                arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild3.get(position3).getId());
                                                                            }



                                                                            holder.layStart.removeView(linearLayoutLine4);
                                                                            holder.layStart.removeView(spinnerChild4);

                                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions() != null) {
                                                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild4 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions();
                                                                                ArrayAdapter<SurveyResponse.Option_> adapter4 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild4);
                                                                                adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                spinnerChild4.setAdapter(adapter4);
                                                                                spinnerChild4.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption4);
                                                                                holder.layStart.addView(linearLayoutLine4);
                                                                                holder.layStart.addView(spinnerChild4);

                                                                                spinnerChild4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                    @Override
                                                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position4, long l) {
                                                                                        // The fourth child level is the deepest. It keeps
                                                                                        // four segments and appends its id, so a path holds
                                                                                        // at most five segments, and it builds no further
                                                                                        // spinner.
                                                                                        if (position4 > 0) {
                                                                                            String newAns = "";
                                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 4) {
                                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[3].trim();
                                                                                                } else {
                                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                                                }
                                                                                            } else {
                                                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                                                            }

                                                                                            if (!isKeyboardOpen) {
                                                                                                arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild4.get(position4).getId());
                                                                                            }

                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                                                    }
                                                                                });
                                                                            }

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }

                            // Called once per new top-level choice, after the first child level is
                            // in place. The child-level listeners change the answer without
                            // calling the host.
                            questionInterface.onChangeCallback();

                        }
                    } else {
                        // Position 0, the prompt, clears the answer unless a text field has focus
                        // and turns the badge grey. When this differs from the last position, the
                        // prompt's own description is shown if it has one, each child question of
                        // this select is hidden with questionChildId 0, the nested spinners are
                        // removed and the host is told.
                        if (!isKeyboardOpen) {
                            arrOfflineModels.get(listPosition).setQuestionAnswer("");
                        }

                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        if (position != selectedPositions.get(listPosition)) {
                            final String descHTML = objectArrayList.get(position).getDescription();
                            if (descHTML != null && !descHTML.equals("")) {
                                holder.layStart.removeView(webView);
                                webView.loadData(descHTML, "text/html", "UTF-8");
                                holder.layStart.addView(webView);
                            } else {
                                holder.layStart.removeView(webView);
                            }

                            selectedPositions.set(listPosition, position);

                            if (question.getChild_question_ids() != null) {
                                for (int i1 = 0; i1 < question.getChild_question_ids().size(); i1++) {
                                    for (int i2 = 0; i2 < dataSet.size(); i2++) {

                                        Log.e("heremulti","heremulti2  "+question.getChild_question_ids()+" "+dataSet.get(i2).getQuestion_id());

                                        if (question.getChild_question_ids().get(i1).equals(dataSet.get(i2).getQuestion_id())) {

                                            arrOfflineModels.get(i2).setQuestionChildId(0);
                                        }
                                    }
                                }

                                // As for real choices, the "select" tag reaches the host only when
                                // the question has child ids, while onChangeCallback below runs
                                // either way.
                                questionInterface.onSelectedCallback(listPosition, "select");
                            }

                            holder.layStart.removeView(linearLayoutLine1);
                            holder.layStart.removeView(spinnerChild1);
                            holder.layStart.removeView(linearLayoutLine2);
                            holder.layStart.removeView(spinnerChild2);
                            holder.layStart.removeView(linearLayoutLine3);
                            holder.layStart.removeView(spinnerChild3);
                            holder.layStart.removeView(linearLayoutLine4);
                            holder.layStart.removeView(spinnerChild4);


                            questionInterface.onChangeCallback();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The spinner is added before its listener first runs, so the description view and
            // nested spinners the listener adds later appear below it.
            holder.layStart.addView(spinner);

        } else if (question.getType().equalsIgnoreCase("select2")) {

            // select2 repeats the select branch with SearchableSpinner views titled from langData
            // or "Select Item". Unlike select, its listeners store the answer whether or not a
            // text field has focus.
            final SearchableSpinner spinner = new SearchableSpinner(context);
            spinner.setTitle(Constants.langData != null?Constants.langData.getSearch_select():"Select Item");
            ViewGroup.LayoutParams layParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinner.setLayoutParams(layParams1);

            final WebView webView = new WebView(context);
            ViewGroup.LayoutParams layParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layParams2);

            final LinearLayout linearLayoutLine1 = new LinearLayout(context);
            final LinearLayout linearLayoutLine2 = new LinearLayout(context);
            final LinearLayout linearLayoutLine3 = new LinearLayout(context);
            final LinearLayout linearLayoutLine4 = new LinearLayout(context);

            LinearLayout.LayoutParams layParamsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    2);
            layParamsLeft.setMargins(0, 6, 0, 10);
            linearLayoutLine1.setLayoutParams(layParamsLeft);
            linearLayoutLine1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine1.setBackgroundColor(Color.parseColor("#aaaaaa"));
            linearLayoutLine2.setLayoutParams(layParamsLeft);
            linearLayoutLine2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine2.setBackgroundColor(Color.parseColor("#aaaaaa"));
            linearLayoutLine3.setLayoutParams(layParamsLeft);
            linearLayoutLine3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine3.setBackgroundColor(Color.parseColor("#aaaaaa"));
            linearLayoutLine4.setLayoutParams(layParamsLeft);
            linearLayoutLine4.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLine4.setBackgroundColor(Color.parseColor("#aaaaaa"));

            final SearchableSpinner spinnerChild1 = new SearchableSpinner(context);
            spinnerChild1.setTitle(Constants.langData != null?Constants.langData.getSearch_select():"Select Item");
            ViewGroup.LayoutParams layParamsChild1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild1.setLayoutParams(layParamsChild1);
            final SearchableSpinner spinnerChild2 = new SearchableSpinner(context);
            spinnerChild2.setTitle(Constants.langData != null?Constants.langData.getSearch_select():"Select Item");
            ViewGroup.LayoutParams layParamsChild2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild2.setLayoutParams(layParamsChild2);
            final SearchableSpinner spinnerChild3 = new SearchableSpinner(context);
            spinnerChild3.setTitle(Constants.langData != null?Constants.langData.getSearch_select():"Select Item");
            ViewGroup.LayoutParams layParamsChild3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild3.setLayoutParams(layParamsChild3);
            final SearchableSpinner spinnerChild4 = new SearchableSpinner(context);
            spinnerChild4.setTitle(Constants.langData != null?Constants.langData.getSearch_select():"Select Item");
            ViewGroup.LayoutParams layParamsChild4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinnerChild4.setLayoutParams(layParamsChild4);

            // Same in-place append of options_data entries as in select, skipping names already
            // present.
            final ArrayList<SurveyResponse.OptionModel> objectArrayList = (ArrayList<SurveyResponse.OptionModel>) question.getOptions();

            if (Constants.arrData != null) {
                if (question.getOptions_data() != null) {
                    if (!question.getOptions_data().equalsIgnoreCase("")) {
                        for (int i1 = 0; i1 < Constants.arrData.size(); i1++) {
                            if (question.getOptions_data().equalsIgnoreCase(Constants.arrData.get(i1).getName())) {
                                if (Constants.arrData.get(i1).getDataObj() != null) {
                                    for (int i2 = 0; i2 < Constants.arrData.get(i1).getDataObj().size(); i2++) {
                                        boolean checkValMatch = false;
                                        for (int i3 = 0; i3 < objectArrayList.size(); i3++) {
                                            if (objectArrayList.get(i3).getName().equalsIgnoreCase(Constants.arrData.get(i1).getDataObj().get(i2).getName())) {
                                                checkValMatch = true;
                                                break;
                                            }
                                        }
                                        if (!checkValMatch) {
                                            objectArrayList.add(new SurveyResponse.OptionModel(Constants.arrData.get(i1).getDataObj().get(i2).getId()+"", Constants.arrData.get(i1).getDataObj().get(i2).getName(),
                                                    Constants.arrData.get(i1).getDataObj().get(i2).getDescription(), Constants.arrData.get(i1).getDataObj().get(i2).getOptions()));
                                        }
                                    }
                                    break;
                                }

                            }
                        }

                    }
                }
            }

            ArrayAdapter<SurveyResponse.OptionModel> adapter = new ArrayAdapter<SurveyResponse.OptionModel>(context, android.R.layout.simple_spinner_item, objectArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Same restore as in select: a leaf top option must equal the whole answer, and a
            // parent option matches the first segment of a ">" path.
            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                for (int i1 = 0; i1 < objectArrayList.size(); i1++) {
                    if (objectArrayList.get(i1).getOptions() == null) {
                        if (arrOfflineModels.get(i).getQuestionAnswer().equals(objectArrayList.get(i1).getId()+"")) {
                            spinner.setSelection(i1);
                            break;
                        }
                    } else {
                        if (arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                            if (arrOfflineModels.get(i).getQuestionAnswer().split(">")[0].trim().equals(objectArrayList.get(i1).getId()+"")) {


                                spinner.setSelection(i1);

                                for (int i2 = 0; i2 < objectArrayList.get(i1).getOptions().size(); i2++) {
                                    if (arrOfflineModels.get(i).getQuestionAnswer().split(">")[1].trim().equals(objectArrayList.get(i1).getOptions().get(i2).getId()+"")) {


                                        // As in select, position 0 stays stored so the listener's
                                        // first call rebuilds the nested spinners.
                                        selectedPositions.set(i,0);

                                        Log.e("hereselectchild22","hereselectchild22 "+i2);

                                        break;
                                    }
                                }
                                break;
                            }
                        } else {

                            if (arrOfflineModels.get(i).getQuestionAnswer().equals(objectArrayList.get(i1).getId()+"")) {


                                spinner.setSelection(i1);
                                break;
                            }
                        }
                    }

                }

            }
            // Same limit rule as in select: answer_max, else answer_min, else 0. With a positive
            // limit the badge needs a path of at least limit segments.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                double limit = 0;
                try {
                    limit = Double.valueOf(question.getAnswer_min());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    limit = Double.valueOf(question.getAnswer_max());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (limit > 0) {
                    if (arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                        if (arrOfflineModels.get(i).getQuestionAnswer().split(">").length < limit) {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        } else {
                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);
                        }
                    } else {
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                    }
                } else {
                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.layError.setVisibility(View.GONE);
                }
            }

            Log.e("herenest","herenest "+arrOfflineModels.get(i).getQuestionAnswer());

            // Same flow as the select listener: record the new position, rebuild the nested
            // indices from the stored path, store the top id, recolour, update child questions,
            // then rebuild the first child level and call onChangeCallback.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                    Log.e("select value","select value " + position + " " + selectedPositions.get(listPosition) + " " + objectArrayList.get(position).getId()+" "+objectArrayList.get(position).getDescription());

                    if (position > 0) {
                        if (position != selectedPositions.get(listPosition)) {

                            if (objectArrayList.get(position).getOptions() == null) {
                                final String descHTML = objectArrayList.get(position).getDescription();
                                if (descHTML != null && !descHTML.equals("")) {
                                    holder.layStart.removeView(webView);
                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                    holder.layStart.addView(webView);
                                } else {
                                    holder.layStart.removeView(webView);
                                }
                            }

                            selectedPositions.set(listPosition, position);

                            nestedSelections.get(listPosition).nestedSelectChildOption1 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption2 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption3 = 0;
                            nestedSelections.get(listPosition).nestedSelectChildOption4 = 0;

                            if (objectArrayList.get(position).getOptions() != null) {
                                final ArrayList<SurveyResponse.Option_> objectArrayListChild = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions();
                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                    for (int i1 = 0; i1 < objectArrayListChild.size(); i1++) {
                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim().equals(objectArrayListChild.get(i1).getId()+"")) {

                                            nestedSelections.get(listPosition).nestedSelectChildOption1 = i1;

                                            Log.e("herenest1","herenest1 "+nestedSelections.get(listPosition).nestedSelectChildOption1);

                                            if (objectArrayList.get(position).getOptions().get(i1).getOptions() != null) {
                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild2 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions();
                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                    for (int i2 = 0; i2 < objectArrayListChild2.size(); i2++) {

                                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 2) {

                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim().equals(objectArrayListChild2.get(i2).getId()+"")) {

                                                                nestedSelections.get(listPosition).nestedSelectChildOption2 = i2;

                                                                Log.e("herenest2", "herenest2 " + nestedSelections.get(listPosition).nestedSelectChildOption2);

                                                                if (objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions() != null) {
                                                                    final ArrayList<SurveyResponse.Option_> objectArrayListChild3 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions();
                                                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                        for (int i3 = 0; i3 < objectArrayListChild3.size(); i3++) {

                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 3) {

                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[3].trim().equals(objectArrayListChild3.get(i3).getId()+"")) {

                                                                                    nestedSelections.get(listPosition).nestedSelectChildOption3 = i3;

                                                                                    Log.e("herenest3", "herenest3 " + nestedSelections.get(listPosition).nestedSelectChildOption3);

                                                                                    if (objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions().get(i3).getOptions() != null) {
                                                                                        final ArrayList<SurveyResponse.Option_> objectArrayListChild4 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(i1).getOptions().get(i2).getOptions().get(i3).getOptions();
                                                                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                            for (int i4 = 0; i4 < objectArrayListChild4.size(); i4++) {

                                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length > 4) {

                                                                                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[4].trim().equals(objectArrayListChild4.get(i4).getId()+"")) {

                                                                                                        nestedSelections.get(listPosition).nestedSelectChildOption4 = i4;

                                                                                                        Log.e("herenest4", "herenest4 " + nestedSelections.get(listPosition).nestedSelectChildOption4);

                                                                                                        break;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                break;
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            // Written without the isKeyboardOpen check used in select, so the top
                            // id replaces the stored path even while a text field has focus.
                            arrOfflineModels.get(listPosition).setQuestionAnswer(objectArrayList.get(position).getId()+"");


                            if (objectArrayList.get(position).getOptions() != null) {
                                double limit = 0;
                                try {
                                    limit = Double.valueOf(question.getAnswer_min());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    limit = Double.valueOf(question.getAnswer_max());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (limit > 0) {
                                    if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                        if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length < limit) {
                                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                                        } else {
                                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                            holder.layError.setVisibility(View.GONE);
                                        }
                                    } else {
                                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                                    }
                                } else {
                                    holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                    holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                    holder.layError.setVisibility(View.GONE);
                                }

                            } else {
                                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                                holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                                holder.layError.setVisibility(View.GONE);

                            }

                            if (question.getChild_question_ids() != null) {
                                for (int i1 = 0; i1 < question.getChild_question_ids().size(); i1++) {
                                    for (int i2 = 0; i2 < dataSet.size(); i2++) {

                                        Log.e("heremulti","heremulti2  "+question.getChild_question_ids()+" "+dataSet.get(i2).getQuestion_id());

                                        if (question.getChild_question_ids().get(i1).equals(dataSet.get(i2).getQuestion_id())) {

                                            arrOfflineModels.get(i2).setQuestionChildId(0);

                                            Log.e("heremulti","heremulti3  "+question.getChild_question_ids().get(i1)+" "+dataSet.get(i2).getParent_answer());

                                            if (question.getOptions().get(position).getId().equals(dataSet.get(i2).getParent_answer())) {
                                                arrOfflineModels.get(i2).setQuestionChildId(dataSet.get(i2).getQuestion_id());

                                                Log.e("heremulti","heremulti4 "+i2);

                                                break;
                                            }
                                        }
                                    }
                                }

                                questionInterface.onSelectedCallback(listPosition, "select");
                            }

                            holder.layStart.removeView(linearLayoutLine1);
                            holder.layStart.removeView(spinnerChild1);
                            holder.layStart.removeView(linearLayoutLine2);
                            holder.layStart.removeView(spinnerChild2);
                            holder.layStart.removeView(linearLayoutLine3);
                            holder.layStart.removeView(spinnerChild3);
                            holder.layStart.removeView(linearLayoutLine4);
                            holder.layStart.removeView(spinnerChild4);


                            if (objectArrayList.get(position).getOptions() != null) {
                                final ArrayList<SurveyResponse.Option_> objectArrayListChild = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions();
                                ArrayAdapter<SurveyResponse.Option_> adapter1 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild);
                                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerChild1.setAdapter(adapter1);
                                spinnerChild1.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption1);
                                holder.layStart.addView(linearLayoutLine1);
                                holder.layStart.addView(spinnerChild1);

                                spinnerChild1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position1, long l) {
                                        // As in select, the first child level treats index 0 as a
                                        // choice.
                                        if (position1 >= 0) {

                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions() == null) {
                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getDescription();
                                                if (descHTML != null && !descHTML.equals("")) {
                                                    holder.layStart.removeView(webView);
                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                    holder.layStart.addView(webView);
                                                } else {
                                                    holder.layStart.removeView(webView);
                                                }
                                            }

                                            String newAns = "";
                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                            } else {
                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                            }
                                            // Top id plus the chosen child id; deeper segments
                                            // come back through the lower levels' listeners.
                                            arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild.get(position1).getId());


                                            holder.layStart.removeView(linearLayoutLine2);
                                            holder.layStart.removeView(spinnerChild2);

                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions() != null) {
                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild2 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions();
                                                ArrayAdapter<SurveyResponse.Option_> adapter2 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild2);
                                                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerChild2.setAdapter(adapter2);
                                                spinnerChild2.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption2);
                                                holder.layStart.addView(linearLayoutLine2);
                                                holder.layStart.addView(spinnerChild2);

                                                spinnerChild2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position2, long l) {
                                                        if (position2 > 0) {

                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions() == null) {
                                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getDescription();
                                                                if (descHTML != null && !descHTML.equals("")) {
                                                                    holder.layStart.removeView(webView);
                                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                                    holder.layStart.addView(webView);
                                                                } else {
                                                                    holder.layStart.removeView(webView);
                                                                }
                                                            }

                                                            String newAns = "";
                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 2) {
                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim();
                                                                } else {
                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                }
                                                            } else {
                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                            }
                                                            // Keeps two segments and appends the grandchild id,
                                                            // as in select.
                                                            arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild2.get(position2).getId());


                                                            holder.layStart.removeView(linearLayoutLine3);
                                                            holder.layStart.removeView(spinnerChild3);


                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions() != null) {
                                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild3 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions();
                                                                ArrayAdapter<SurveyResponse.Option_> adapter3 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild3);
                                                                adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                spinnerChild3.setAdapter(adapter3);
                                                                spinnerChild3.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption3);
                                                                holder.layStart.addView(linearLayoutLine3);
                                                                holder.layStart.addView(spinnerChild3);

                                                                spinnerChild3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position3, long l) {
                                                                        if (position3 > 0) {

                                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions() == null) {
                                                                                final String descHTML = objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getDescription();
                                                                                if (descHTML != null && !descHTML.equals("")) {
                                                                                    holder.layStart.removeView(webView);
                                                                                    webView.loadData(descHTML, "text/html", "UTF-8");
                                                                                    holder.layStart.addView(webView);
                                                                                } else {
                                                                                    holder.layStart.removeView(webView);
                                                                                }
                                                                            }

                                                                            String newAns = "";
                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 3) {
                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim() + ">" +
                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim();
                                                                                } else {
                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                                }
                                                                            } else {
                                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                                            }
                                                                            // Keeps three segments and appends the id at the
                                                                            // third child level.
                                                                            arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild3.get(position3).getId());


                                                                            holder.layStart.removeView(linearLayoutLine4);
                                                                            holder.layStart.removeView(spinnerChild4);

                                                                            if (objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions() != null) {
                                                                                final ArrayList<SurveyResponse.Option_> objectArrayListChild4 = (ArrayList<SurveyResponse.Option_>) objectArrayList.get(position).getOptions().get(position1).getOptions().get(position2).getOptions().get(position3).getOptions();
                                                                                ArrayAdapter<SurveyResponse.Option_> adapter4 = new ArrayAdapter<SurveyResponse.Option_>(context, android.R.layout.simple_spinner_item, objectArrayListChild4);
                                                                                adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                spinnerChild4.setAdapter(adapter4);
                                                                                spinnerChild4.setSelection(nestedSelections.get(listPosition).nestedSelectChildOption4);
                                                                                holder.layStart.addView(linearLayoutLine4);
                                                                                holder.layStart.addView(spinnerChild4);

                                                                                spinnerChild4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                    @Override
                                                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int position4, long l) {
                                                                                        if (position4 > 0) {
                                                                                            String newAns = "";
                                                                                            if (arrOfflineModels.get(listPosition).getQuestionAnswer().contains(">")) {
                                                                                                if (arrOfflineModels.get(listPosition).getQuestionAnswer().split(">").length >= 4) {
                                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[1].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[2].trim() + ">" +
                                                                                                            arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[3].trim();
                                                                                                } else {
                                                                                                    newAns = arrOfflineModels.get(listPosition).getQuestionAnswer().split(">")[0].trim();
                                                                                                }
                                                                                            } else {
                                                                                                newAns = arrOfflineModels.get(listPosition).getQuestionAnswer();
                                                                                            }
                                                                                            // Keeps four segments and appends the deepest id,
                                                                                            // giving at most five segments.
                                                                                            arrOfflineModels.get(listPosition).setQuestionAnswer(newAns + ">" + objectArrayListChild4.get(position4).getId());
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                                                    }
                                                                                });
                                                                            }

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }

                            questionInterface.onChangeCallback();
                        }
                    } else {

                        // The prompt entry clears the answer whether or not a text field has focus
                        // and greys the badge; the rest of the prompt handling matches select.
                        arrOfflineModels.get(listPosition).setQuestionAnswer("");

                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        if (position != selectedPositions.get(listPosition)) {
                            final String descHTML = objectArrayList.get(position).getDescription();
                            if (descHTML != null && !descHTML.equals("")) {
                                holder.layStart.removeView(webView);
                                webView.loadData(descHTML, "text/html", "UTF-8");
                                holder.layStart.addView(webView);
                            } else {
                                holder.layStart.removeView(webView);
                            }

                            selectedPositions.set(listPosition, position);

                            if (question.getChild_question_ids() != null) {
                                for (int i1 = 0; i1 < question.getChild_question_ids().size(); i1++) {
                                    for (int i2 = 0; i2 < dataSet.size(); i2++) {

                                        Log.e("heremulti","heremulti2  "+question.getChild_question_ids()+" "+dataSet.get(i2).getQuestion_id());

                                        if (question.getChild_question_ids().get(i1).equals(dataSet.get(i2).getQuestion_id())) {

                                            arrOfflineModels.get(i2).setQuestionChildId(0);
                                        }
                                    }
                                }

                                questionInterface.onSelectedCallback(listPosition, "select");
                            }

                            holder.layStart.removeView(linearLayoutLine1);
                            holder.layStart.removeView(spinnerChild1);
                            holder.layStart.removeView(linearLayoutLine2);
                            holder.layStart.removeView(spinnerChild2);
                            holder.layStart.removeView(linearLayoutLine3);
                            holder.layStart.removeView(spinnerChild3);
                            holder.layStart.removeView(linearLayoutLine4);
                            holder.layStart.removeView(spinnerChild4);


                            questionInterface.onChangeCallback();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Added before the listener fires, so the description view and child spinners added
            // later appear below.
            holder.layStart.addView(spinner);

        } else if (question.getType().equalsIgnoreCase("image")) {

            // Image rows offer Camera and Gallery buttons that only report "imageCamera" or
            // "imageGallery" with the position. Nothing in this adapter stores a picture on those
            // clicks.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(Constants.langData != null?Constants.langData.getUse_camera():"Use Camera");
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "imageCamera");
                }
            });

            Button btnGallery = new Button(context);
            LinearLayout.LayoutParams layParamsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParamsRight.setMargins(10, 0, 0, 0);
            btnGallery.setLayoutParams(layParamsRight);
            btnGallery.setText(Constants.langData != null?Constants.langData.getGallery():"Gallery");
            btnGallery.setPadding(10, 0, 10, 0);
            btnGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collections_white_24dp, 0, 0, 0);
            btnGallery.setCompoundDrawablePadding(3);
            btnGallery.setBackgroundResource(R.drawable.btn_list_bg);
            btnGallery.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "imageGallery");
                }
            });

            linearLayout.addView(button);
            linearLayout.addView(btnGallery);
            holder.layStart.addView(linearLayout);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // When an answer exists, the buttons are hidden and the label shows the text after the
            // last "/", so "a/b/pic.jpg" reads "Image:  pic.jpg" and an answer without a slash is
            // shown whole. Another image can be chosen only after Remove brings the buttons back.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);

                linearLayout.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
            } else {
                linearLayout.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);

                textAnswer.setText("Image:  " + arrOfflineModels.get(i).getQuestionAnswer().substring(arrOfflineModels.get(i).getQuestionAnswer().lastIndexOf("/") + 1));
            }
            holder.layStart.addView(textAnswer);

            // The preview is full width and 300 pixels high, with a 5-pixel margin.
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layParamsPreview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
            layParamsPreview.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(layParamsPreview);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);

            } else {
                btnRemove.setVisibility(View.VISIBLE);

                imageView.setVisibility(View.VISIBLE);
                // An answer containing "http" anywhere is loaded as a URL, anything else as a
                // local file path. Picasso resizes the picture to 350 by 350 before it fills the
                // preview.
                if (arrOfflineModels.get(i).getQuestionAnswer().contains("http")) {
                    Picasso.get().load(arrOfflineModels.get(i).getQuestionAnswer()).resize(350, 350).into(imageView);
                } else {
                    File imgFile = new File(arrOfflineModels.get(i).getQuestionAnswer());
                    Picasso.get().load(Uri.fromFile(imgFile)).resize(350, 350).into(imageView);
                }
            }


            holder.layStart.addView(imageView);

            // Remove opens a confirmation dialog. On Yes the answer is cleared and the host
            // receives "removeImage" with this position.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeImage");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("image_geo")) {

            // image_geo rows build the same controls as image rows, with the same camera, gallery
            // and remove tags; only the order of a few statements differs.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(Constants.langData != null?Constants.langData.getUse_camera():"Use Camera");
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "imageCamera");
                }
            });

            Button btnGallery = new Button(context);
            LinearLayout.LayoutParams layParamsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParamsRight.setMargins(10, 0, 0, 0);
            btnGallery.setLayoutParams(layParamsRight);
            btnGallery.setText(Constants.langData != null?Constants.langData.getGallery():"Gallery");
            btnGallery.setPadding(10, 0, 10, 0);
            btnGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collections_white_24dp, 0, 0, 0);
            btnGallery.setCompoundDrawablePadding(3);
            btnGallery.setBackgroundResource(R.drawable.btn_list_bg);
            btnGallery.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "imageGallery");
                }
            });

            linearLayout.addView(button);
            linearLayout.addView(btnGallery);
            holder.layStart.addView(linearLayout);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                linearLayout.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                linearLayout.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_alt_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);

                textAnswer.setText("Image:  " + arrOfflineModels.get(i).getQuestionAnswer().substring(arrOfflineModels.get(i).getQuestionAnswer().lastIndexOf("/") + 1));
            }
            holder.layStart.addView(textAnswer);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layParamsPreview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
            layParamsPreview.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(layParamsPreview);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);

            } else {
                btnRemove.setVisibility(View.VISIBLE);

                imageView.setVisibility(View.VISIBLE);
                if (arrOfflineModels.get(i).getQuestionAnswer().contains("http")) {
                    Picasso.get().load(arrOfflineModels.get(i).getQuestionAnswer()).resize(350, 350).into(imageView);
                } else {
                    File imgFile = new File(arrOfflineModels.get(i).getQuestionAnswer());
                    Picasso.get().load(Uri.fromFile(imgFile)).resize(350, 350).into(imageView);
                }
            }


            holder.layStart.addView(imageView);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeImage");
                }
            });
            holder.layStart.addView(btnRemove);

        } else if (question.getType().equalsIgnoreCase("audio")) {

            // Audio rows report "audioCamera" from Record and "audioGallery" from the file button.
            // When answered, they show the model's duration and size instead of the buttons.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText("Record");
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_voice_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "audioCamera");
                }
            });

            Button btnGallery = new Button(context);
            LinearLayout.LayoutParams layParamsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParamsRight.setMargins(10, 0, 0, 0);
            btnGallery.setLayoutParams(layParamsRight);
            btnGallery.setText(Constants.langData != null?Constants.langData.getSelect_file():"Select File");
            btnGallery.setPadding(10, 0, 10, 0);
            btnGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collections_white_24dp, 0, 0, 0);
            btnGallery.setCompoundDrawablePadding(3);
            btnGallery.setBackgroundResource(R.drawable.btn_list_bg);
            btnGallery.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "audioGallery");
                }
            });

            linearLayout.addView(button);
            linearLayout.addView(btnGallery);
            holder.layStart.addView(linearLayout);


            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mic_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);

                // Duration and size come from the model's fileDuration and fileSize fields, not
                // from the answer string.
                textAnswer.setText("Duration:  " + arrOfflineModels.get(i).getFileDuration() + "    Size:  " + arrOfflineModels.get(i).getFileSize());
            }
            holder.layStart.addView(textAnswer);


            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeAudio");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("video")) {

            // Video rows work like audio rows, with the "videoCamera", "videoGallery" and
            // "removeVideo" tags.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(Constants.langData != null?Constants.langData.getUse_camera():"Use Camera");
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_videocam_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "videoCamera");
                }
            });

            Button btnGallery = new Button(context);
            LinearLayout.LayoutParams layParamsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParamsRight.setMargins(10, 0, 0, 0);
            btnGallery.setLayoutParams(layParamsRight);
            btnGallery.setText(Constants.langData != null?Constants.langData.getGallery():"Gallery");
            btnGallery.setPadding(10, 0, 10, 0);
            btnGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collections_white_24dp, 0, 0, 0);
            btnGallery.setCompoundDrawablePadding(3);
            btnGallery.setBackgroundResource(R.drawable.btn_list_bg);
            btnGallery.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "videoGallery");
                }
            });

            linearLayout.addView(button);
            linearLayout.addView(btnGallery);
            holder.layStart.addView(linearLayout);


            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_library_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);

                textAnswer.setText("Duration:  " + arrOfflineModels.get(i).getFileDuration() + "    Size:  " + arrOfflineModels.get(i).getFileSize());
            }
            holder.layStart.addView(textAnswer);


            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeVideo");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("file")) {

            // File rows have one button, labelled by a non-empty hint or by Select File, that
            // reports "file"; the stored answer is a path.
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (question.getHint() != null) {
                if (!question.getHint().equalsIgnoreCase("")) {
                    button.setText(question.getHint());
                } else {
                    button.setText(Constants.langData != null?Constants.langData.getSelect_file():"Select File");
                }
            } else {
                button.setText(Constants.langData != null?Constants.langData.getSelect_file():"Select File");
            }
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collections_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "file");
                }
            });
            holder.layStart.addView(button);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Both branches below replace this text, so it has no visible effect.
            textAnswer.setText(arrOfflineModels.get(i).getQuestionAnswer());

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);
                // The label shows the file name after the last "/" and the model's fileSize, so
                // "docs/report.pdf" reads "Filename:  report.pdf" followed by the size.
                textAnswer.setText("Filename:  " + arrOfflineModels.get(i).getQuestionAnswer().substring(arrOfflineModels.get(i).getQuestionAnswer().lastIndexOf("/") + 1) + "   Size:  " + arrOfflineModels.get(i).getFileSize());
            }
            holder.layStart.addView(textAnswer);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeFile");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("gps")) {

            // GPS rows report "gps" from their button. The stored answer is read as
            // "latitude,longitude".
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (question.getHint() != null) {
                if (!question.getHint().equalsIgnoreCase("")) {
                    button.setText(question.getHint());
                } else {
                    button.setText("Get Location");
                }
            } else {
                button.setText("Get Location");
            }
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "gps");
                }
            });
            holder.layStart.addView(button);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.layStart.addView(textAnswer);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);
                // The answer is split on commas and parts 0 and 1 are shown, so it must contain at
                // least one comma; "12.5,77.6" shows latitude 12.5 and longitude 77.6.
                textAnswer.setText("Lattitude: " + arrOfflineModels.get(i).getQuestionAnswer().split(",")[0] + "  Longitude: " + arrOfflineModels.get(i).getQuestionAnswer().split(",")[1]);
            }

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeGps");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("drawing")) {

            // Drawing rows report "drawing". The answer is an image path or URL previewed like
            // image answers, and the text view is created but kept hidden.
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (question.getHint() != null) {
                if (!question.getHint().equalsIgnoreCase("")) {
                    button.setText(question.getHint());
                } else {
                    button.setText("Add Signature");
                }
            } else {
                button.setText("Add Signature");
            }
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mode_edit_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "drawing");
                }
            });
            holder.layStart.addView(button);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.layStart.addView(textAnswer);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            textAnswer.setVisibility(View.GONE);

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
            }
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layParamsPreview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
            layParamsPreview.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(layParamsPreview);
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // Same "http" test and 350-by-350 resize as the image previews.
                if (arrOfflineModels.get(i).getQuestionAnswer().contains("http")) {
                    Picasso.get().load(arrOfflineModels.get(i).getQuestionAnswer()).resize(350, 350).into(imageView);
                } else {
                    File imgFile = new File(arrOfflineModels.get(i).getQuestionAnswer());
                    Picasso.get().load(Uri.fromFile(imgFile)).resize(350, 350).into(imageView);
                }
            }
            holder.layStart.addView(imageView);

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeDrawing");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("barcode")) {

            // Barcode rows report "barcode" and, once answered, show the raw stored text and a
            // Remove button in place of the scan button.
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (question.getHint() != null) {
                if (!question.getHint().equalsIgnoreCase("")) {
                    button.setText(question.getHint());
                } else {
                    button.setText("Scan Barcode");
                }
            } else {
                button.setText("Scan Barcode");
            }
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_barcode_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "barcode");
                }
            });
            holder.layStart.addView(button);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.layStart.addView(textAnswer);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_play_list_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                textAnswer.setText(arrOfflineModels.get(i).getQuestionAnswer());
            }

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeBarcode");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("qrcode")) {

            // QR code rows match barcode rows, with the "qrcode" and "removeQrcode" tags.
            Button button = new Button(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (question.getHint() != null) {
                if (!question.getHint().equalsIgnoreCase("")) {
                    button.setText(question.getHint());
                } else {
                    button.setText("Scan QR Code");
                }
            } else {
                button.setText("Scan QR Code");
            }
            button.setPadding(10, 0, 10, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_qrcode_white_24dp, 0, 0, 0);
            button.setCompoundDrawablePadding(3);
            button.setBackgroundResource(R.drawable.btn_list_bg);
            button.setTextColor(context.getResources().getColor(R.color.color_quest_no));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questionInterface.onSelectedCallback(listPosition, "qrcode");
                }
            });
            holder.layStart.addView(button);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(context.getResources().getColor(R.color.color_text));
            textAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.layStart.addView(textAnswer);

            final Button btnRemove = new Button(context);
            btnRemove.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            btnRemove.setText(Constants.langData != null?Constants.langData.getRemove():"Remove");
            btnRemove.setPadding(10, 0, 10, 0);
            btnRemove.setBackgroundResource(R.drawable.btn_remove_bg);
            btnRemove.setTextColor(context.getResources().getColor(R.color.white));

            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                btnRemove.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);

                textAnswer.setText("");
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(0);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                textAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pages_black_24dp, 0, 0, 0);
                textAnswer.setCompoundDrawablePadding(2);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                textAnswer.setText(arrOfflineModels.get(i).getQuestionAnswer());
            }

            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkPosRemove = listPosition;
                    showDialogRemoveResponse(context, checkPosRemove, "removeQrcode");
                }
            });
            holder.layStart.addView(btnRemove);
        } else if (question.getType().equalsIgnoreCase("lookup")) {

            // Lookup rows pair a search field taking 90% of the width with a search button taking
            // 10%. A chosen hit stores its id as the answer and its display name in the model's
            // fileSize, which the result row renders as HTML.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setWeightSum(1f);


            final EditText editText = new EditText(context);
            editText.setTextSize(15);
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.setTextColor(Color.parseColor("#000000"));
            if (dataSet.get(i).getHint() != null) {
                editText.setHint(dataSet.get(i).getHint());
            }
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParams.weight = 0.9f;
            layParams.rightMargin = 8;
            editText.setLayoutParams(layParams);

            ImageView imageView = new ImageView(context);

            LinearLayout linearLayoutBtn = new LinearLayout(context);
            LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layParams2.weight = 0.1f;
            layParams2.leftMargin = 8;
            linearLayoutBtn.setLayoutParams(layParams2);
            linearLayoutBtn.setBackgroundResource(R.drawable.btn_list_bg);
            linearLayoutBtn.setGravity(Gravity.CENTER);
            linearLayoutBtn.setPadding(8, 8, 8, 8);

            imageView.setBackgroundResource(R.drawable.ic_search_white_24dp);
            linearLayoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank search text shows an error dialog instead of searching. When the
                    // connectivity check returns false, a message from langData or the
                    // login_offline string is shown.
                    if (!editText.getText().toString().trim().equalsIgnoreCase("")) {
                        if (CoreApp.cd.isConnectingToInternet()) {
                            searchForTheField(listPosition, editText.getText().toString().trim(), editText);
                        } else {
                            DialogUtil.showDialogMsg(context, "Internet Error", Constants.langData != null?Constants.langData.getPlease_connect():context.getResources().getString(R.string.login_offline));
                        }
                    } else {
                        DialogUtil.showDialogMsg(context, "Error", "Please enter value in search field");
                    }
                }
            });

            linearLayoutBtn.addView(imageView);

            linearLayout.addView(editText);
            linearLayout.addView(linearLayoutBtn);
            holder.layStart.addView(linearLayout);

            LinearLayout layResult = new LinearLayout(context);
            layResult.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layResult.setOrientation(LinearLayout.HORIZONTAL);
            layResult.setGravity(Gravity.CENTER_VERTICAL);
            layResult.setWeightSum(1f);

            final TextView textAnswer = new TextView(context);
            textAnswer.setTextSize(15);
            textAnswer.setTextColor(Color.parseColor("#000000"));
            // The result text and cancel button reuse the search row's LayoutParams objects, so
            // they get the same 90/10 split and margins.
            textAnswer.setLayoutParams(layParams);

            ImageView imgCancel = new ImageView(context);

            LinearLayout linearLayoutBtnCancel = new LinearLayout(context);
            linearLayoutBtnCancel.setLayoutParams(layParams2);
            linearLayoutBtnCancel.setPadding(8, 8, 8, 8);
            linearLayoutBtnCancel.setBackgroundResource(R.drawable.btn_list_bg);
            linearLayoutBtnCancel.setGravity(Gravity.CENTER);

            imgCancel.setBackgroundResource(R.drawable.ic_close_white_new_24dp);
            // Cancel clears both the id and the display name and empties the field. It then tells
            // the host "lookup", forces the soft keyboard and focuses the field so a new search
            // can be typed.
            linearLayoutBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrOfflineModels.get(listPosition).setQuestionAnswer("");
                    arrOfflineModels.get(listPosition).setFileSize("");

                    editText.setText("");
                    questionInterface.onSelectedCallback(listPosition, "lookup");
                    questionInterface.onChangeCallback();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    editText.requestFocus();
                }
            });
            linearLayoutBtnCancel.addView(imgCancel);

            layResult.addView(textAnswer);
            layResult.addView(linearLayoutBtnCancel);
            holder.layStart.addView(layResult);

            // The search row and the result row are never both visible: an empty answer shows the
            // search field, a stored answer shows the name held in fileSize.
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                layResult.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                editText.setText("");
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                layResult.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textAnswer.setText(Html.fromHtml(arrOfflineModels.get(i).getFileSize(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    textAnswer.setText(Html.fromHtml(arrOfflineModels.get(i).getFileSize()));
                }
            }
        } else if (question.getType().equalsIgnoreCase("loop")) {

            // Loop rows pick a count from a spinner and report it through onSelectedCallbackCheck
            // instead of onSelectedCallback.
            final Spinner spinner = new Spinner(context);
            ViewGroup.LayoutParams layParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            spinner.setLayoutParams(layParams1);

            final ArrayList<String> objectArrayList = new ArrayList<>();

            int ansMin = 0;
            int ansMax = 0;
            if (question.getAnswer_min() != null) {
                ansMin = question.getAnswer_min();
            }
            if (question.getAnswer_max() != null) {
                ansMax = question.getAnswer_max();
            }

            // The prompt entry is the hint when it is non-null, even if empty, and "Select"
            // otherwise.
            if (question.getHint() != null) {
                objectArrayList.add(question.getHint());
            } else {
                objectArrayList.add("Select");
            }

            // Entries run from answer_min to answer_max inclusive, so min 1 and max 3 give
            // [prompt, "1", "2", "3"]. When both are null, min and max stay 0 and the list is
            // [prompt, "0"]; a max below the min adds no numbers.
            for (int i1 = ansMin; i1 <= ansMax; i1++) {
                objectArrayList.add("" + i1);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, objectArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // The stored answer selects the entry with the same text; a value outside the range
            // leaves the prompt selected.
            if (!arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                for (int i1 = 0; i1 < objectArrayList.size(); i1++) {
                    if (arrOfflineModels.get(i).getQuestionAnswer().equals("" + objectArrayList.get(i1))) {
                        spinner.setSelection(i1);
                        break;
                    }
                }
            }
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
            } else {
                holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                holder.layError.setVisibility(View.GONE);
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (position > 0) {
                        // The host is told only when the position differs from the one this
                        // row last chose.
                        if (position != selectedPositions.get(listPosition)) {
                            selectedPositions.set(listPosition, position);
                            // Stores the count as text, for example "2", and parseInt gives the
                            // host the same number.
                            arrOfflineModels.get(listPosition).setQuestionAnswer("" + objectArrayList.get(position));

                            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
                            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.layError.setVisibility(View.GONE);

                            questionInterface.onSelectedCallbackCheck(listPosition, sectionId, question.getGroup_id(), "loop", Integer.parseInt(objectArrayList.get(position)));

                        }
                    } else {
                        // The prompt clears the answer each time it is reported, but the host
                        // hears of it, with a count of 0, only when the position changed.
                        arrOfflineModels.get(listPosition).setQuestionAnswer("");
                        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
                        if (position != selectedPositions.get(listPosition)) {
                            selectedPositions.set(listPosition, position);

                            questionInterface.onSelectedCallbackCheck(listPosition, sectionId, question.getGroup_id(), "loop", 0);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            holder.layStart.addView(spinner);

        }

        // The empty click listener makes the card clickable, so taps on it are consumed and do
        // nothing.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A question with a parent is shown only when its model's questionChildId equals its own
        // question id. The parent's boolean, radio and select listeners set that value to the id
        // or to 0. getQuestion_id() must be non-null for such a question because it is unboxed
        // for the comparison. Questions without a parent are always shown.
        if (question.getParent_question_id() != null) {
            Log.e("answerquestion","answerquestion"+arrOfflineModels.get(i).getQuestionChildId() + " check " + question.getQuestion_id() + " " + question.getType() + " " + question.getQuestion());
            Log.e("answerquestion","answerquestion " + question.getOptionId()+" "+question.getOptionName());
            // For example, after Yes on a boolean parent a child with id 42 holds questionChildId
            // 42 and is shown; after No it holds 0 and its card is hidden.
            if (arrOfflineModels.get(i).getQuestionChildId() == question.getQuestion_id()) {
                holder.card_view.setVisibility(View.VISIBLE);
            } else {
                holder.card_view.setVisibility(View.GONE);
            }
        } else {
            holder.card_view.setVisibility(View.VISIBLE);
        }

        // The error text is the question's own message, or "Error" when it has none.
        if (question.getError() != null) {
            holder.textError.setText(question.getError());
        } else {
            holder.textError.setText("Error");
        }

        // With checkError set, an empty answer is an error only when required is 1. A non-empty
        // answer to a loop, Integer or number question is range-checked whenever both bounds are
        // non-null, whatever required holds, and a required select needs at least limit path
        // segments. Other cases clear the error.
        if (checkError) {
            if (arrOfflineModels.get(i).getQuestionAnswer().equalsIgnoreCase("")) {
                if (question.getRequired() != null) {
                    if (question.getRequired() == 1) {
                        setError(holder);
                    } else {
                        removeError(holder, i);
                    }
                } else {
                    removeError(holder, i);
                }
            } else {
                if (question.getRequired() != null) {
                    if (question.getRequired() == 1) {

                        if (question.getType().equalsIgnoreCase("loop") || question.getType().equalsIgnoreCase("Integer")
                                || question.getType().equalsIgnoreCase("number")) {

                            if (question.getAnswer_min() != null && question.getAnswer_max() != null) {
                                // An answer that does not parse leaves answerValue at 0. Such an answer
                                // passes only when 0 lies within the bounds, so with min 0 and max
                                // 10 any text is accepted.
                                double answerValue = 0;
                                try {
                                    answerValue = Double.valueOf(arrOfflineModels.get(i).getQuestionAnswer());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // With min 1 and max 5, "3" clears the error and "7" sets it, and
                                // "4.5" passes because the comparison uses doubles.
                                if (answerValue >= question.getAnswer_min() && answerValue <= question.getAnswer_max()) {
                                    removeError(holder, i);
                                } else {
                                    setError(holder);
                                }
                            } else {
                                removeError(holder, i);
                            }

                        } else if (question.getType().equalsIgnoreCase("select")) {
                            // Same limit rule as the badge: answer_max, else answer_min, else 0.
                            // With limit 2, a required select answered "5" fails and one answered
                            // "5>12" passes.
                            double limit = 0;
                            try {
                                limit = Double.valueOf(question.getAnswer_min());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                limit = Double.valueOf(question.getAnswer_max());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (limit > 0) {
                                if (arrOfflineModels.get(i).getQuestionAnswer().contains(">")) {
                                    if (arrOfflineModels.get(i).getQuestionAnswer().split(">").length < limit) {
                                        setError(holder);
                                    } else {
                                        removeError(holder, i);
                                    }
                                } else {
                                    setError(holder);
                                }
                            } else {
                                removeError(holder, i);
                            }
                        } else {
                            removeError(holder, i);
                        }
                    } else {
                        if (question.getType().equalsIgnoreCase("loop") || question.getType().equalsIgnoreCase("Integer")
                                || question.getType().equalsIgnoreCase("number")) {

                            if (question.getAnswer_min() != null && question.getAnswer_max() != null) {
                                double answerValue = 0;
                                try {
                                    answerValue = Double.valueOf(arrOfflineModels.get(i).getQuestionAnswer());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (answerValue >= question.getAnswer_min() && answerValue <= question.getAnswer_max()) {
                                    removeError(holder, i);
                                } else {
                                    setError(holder);
                                }
                            } else {
                                removeError(holder, i);
                            }
                        } else {
                            removeError(holder, i);
                        }
                    }
                } else {
                    // Questions whose required value is null get the same range rule for Integer,
                    // number and loop answers.
                    if (question.getType().equalsIgnoreCase("Integer") || question.getType().equalsIgnoreCase("number")) {

                        if (question.getAnswer_min() != null && question.getAnswer_max() != null) {
                            double answerValue = 0;
                            try {
                                answerValue = Double.valueOf(arrOfflineModels.get(i).getQuestionAnswer());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (answerValue >= question.getAnswer_min() && answerValue <= question.getAnswer_max()) {
                                removeError(holder, i);
                            } else {
                                setError(holder);
                            }
                        } else {
                            removeError(holder, i);
                        }
                    } else if (question.getType().equalsIgnoreCase("loop")) {

                        if (question.getAnswer_min() != null && question.getAnswer_max() != null) {
                            double answerValue = 0;
                            try {
                                answerValue = Double.valueOf(arrOfflineModels.get(i).getQuestionAnswer());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (answerValue >= question.getAnswer_min() && answerValue <= question.getAnswer_max()) {
                                removeError(holder, i);
                            } else {
                                setError(holder);
                            }
                        } else {
                            removeError(holder, i);
                        }
                    } else {
                        removeError(holder, i);
                    }
                }
            }
        } else {
            removeError(holder, i);
        }

        // Transient state is set on each bind and not cleared in this class; RecyclerView takes it
        // into account when deciding whether the holder's view can be recycled.
        holder.card_view.setHasTransientState(true);
    }



    /**
     * Shows the error panel, tints the card with color_err and turns the badge red, whatever the
     * answer holds.
     */
    private void setError(MyViewHolder holder) {
        holder.layError.setVisibility(View.VISIBLE);
        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.color_err));
        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_red_bg);
    }

    /**
     * Hides the error look and sets the badge from the stored answer at position, grey when empty
     * and blue otherwise. position must be a valid index into arrOfflineModels.
     */
    private void removeError(MyViewHolder holder, int position) {
        holder.layError.setVisibility(View.GONE);
        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        if (arrOfflineModels.get(position).getQuestionAnswer().equalsIgnoreCase(""))
            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
        else
            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
    }

    @Override
    public int getItemCount() {
        // One row per question, labels included; hidden child rows are still counted and their
        // cards are merely set to GONE.
        return dataSet.size();
    }

    /**
     * Caches the views of cards_question; layStart receives the widgets each bind creates for the
     * question's type.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textQuestion, textQuestionNo, textQuestionDesc, textError;
        CardView card_view;
        LinearLayout layStart, layQuestion, layQuestionNo, layError;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.textQuestion = itemView.findViewById(R.id.text_question);
            this.layStart = itemView.findViewById(R.id.lay_start);
            this.layQuestion = itemView.findViewById(R.id.lay_question);
            this.textQuestionNo = itemView.findViewById(R.id.text_question_no);
            this.layQuestionNo = itemView.findViewById(R.id.lay_question_no);
            this.textQuestionDesc = itemView.findViewById(R.id.text_question_desc);
            this.layError = itemView.findViewById(R.id.lay_error);
            this.textError = itemView.findViewById(R.id.text_error);
        }
    }

    /**
     * Confirmation dialog for removing a media, file, location, drawing or code answer. Back and
     * outside taps cannot dismiss it; No and the close icon just close it. Yes clears the stored
     * answer and passes question_type, such as "removeImage", to the host with the position. File
     * size and duration stay in the model.
     */
    public void showDialogRemoveResponse(final Context context, final int checkPosRemove, final String question_type) {
        final Dialog dialogResponse = new Dialog(context);
        dialogResponse.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogResponse.setCancelable(false);
        dialogResponse.setContentView(R.layout.response_remove_dialog_change);
        final Button discard_button = dialogResponse.findViewById(R.id.discard_button);
        final Button save_button = dialogResponse.findViewById(R.id.save_button);
        final EditText edit_note = dialogResponse.findViewById(R.id.edit_note);
        ImageView img_cancel = dialogResponse.findViewById(R.id.img_cancel);
        TextView text_title = dialogResponse.findViewById(R.id.text_title);
        TextView text_msg = dialogResponse.findViewById(R.id.text_msg);
        // Texts come from langData when it is loaded and from string resources otherwise.
        text_title.setText(Constants.langData != null ? Constants.langData.getAre_you_sure() : context.getResources().getString(R.string.response_title));
        text_msg.setText(Constants.langData != null ? Constants.langData.getConfirm_delete_response() : context.getResources().getString(R.string.response_msg));
        discard_button.setText(Constants.langData != null ? Constants.langData.getNo() : context.getResources().getString(R.string.no));
        save_button.setText(Constants.langData != null ? Constants.langData.getYes() : context.getResources().getString(R.string.yes));

        discard_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResponse.dismiss();
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResponse.dismiss();
            }
        });
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResponse.dismiss();
                arrOfflineModels.get(checkPosRemove).setQuestionAnswer("");
                questionInterface.onSelectedCallback(checkPosRemove, question_type);
            }
        });
        dialogResponse.show();
    }

    /**
     * Searches for the row at _listPos with the question's lookup value, the stored "token"
     * preference and the search text. A progress dialog stays up until a callback runs. A true
     * success flag opens the pick dialog, a false one shows the service's message, and a failure
     * only closes the progress dialog. When the connectivity check here returns false, nothing
     * happens.
     */
    private void searchForTheField(final int _listPos, String _searchStr, final EditText editText) {
        if (CoreApp.cd.isConnectingToInternet()) {
            pd = ProgressDialogUtil.getProgressDialogMsg(context, Constants.langData != null ? Constants.langData.getProcessing_request() : context.getResources().getString(R.string.password_online));
            pd.show();
            Log.e("hereval", "hereval" + dataSet.get(_listPos).getLookup());
            ApiHelper apiHelper = new ApiHelper();
            apiHelper.searchField(dataSet.get(_listPos).getLookup(), CoreApp.appPreference.getPrefString(context, "token"), _searchStr, new ApiResponseHelper() {
                @Override
                public void onSuccess(Response<JsonElement> response, String tag) {
                    dismissDialog();
                    // The response body is mapped to SearchResponse with Gson, and its success
                    // flag chooses between the pick dialog and an error message.
                    SearchResponse searchResponse = new Gson().fromJson(response.body(), SearchResponse.class);
                    if (searchResponse.getSuccess()) {
                        openSearchPopup(_listPos, searchResponse.getData(), editText);
                    } else {
                        DialogUtil.showDialogMsg(context, "Error", searchResponse.getResponse());
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissDialog();
                }
            });

        }
    }


    /**
     * Closes pd if it exists and is showing; an exception thrown while dismissing is printed and
     * not passed on.
     */
    private void dismissDialog() {
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists search hits in a dialog that back and outside taps cannot close; the save button and
     * close icon both just dismiss it. Picking a hit stores its id as the answer and its name in
     * fileSize, empties the search field, reports "lookup" and calls onChangeCallback. The lookup
     * row shows the result view the next time it is bound.
     */
    private void openSearchPopup(final int newcheckpos, final List<SearchResponse.Datum> datum, final EditText editText) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_search_dialog);

        TextView title = dialog.findViewById(R.id.text_title);
        // The title comes from langData only when it is loaded; otherwise the layout's own text
        // stays.
        if (Constants.langData != null)
            title.setText(Constants.langData.getPlease_select());

        dialog.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listview = dialog.findViewById(R.id.listview);
        listview.setAdapter(new ArrayAdapter<SearchResponse.Datum>(context, R.layout.item_custom_search_dialog, R.id.text_search_name, datum) {
            // Rows are inflated from item_custom_search_dialog when no view can be reused, and
            // names are rendered as HTML, with FROM_HTML_MODE_COMPACT on API 24 and later.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_search_dialog, null);
                TextView text_search_name = convertView.findViewById(R.id.text_search_name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text_search_name.setText(Html.fromHtml(getItem(position).getName(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    text_search_name.setText(Html.fromHtml(getItem(position).getName()));
                }
                return convertView;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                arrOfflineModels.get(newcheckpos).setQuestionAnswer("" + datum.get(position).getId());
                arrOfflineModels.get(newcheckpos).setFileSize("" + datum.get(position).getName());
                editText.setText("");
                questionInterface.onSelectedCallback(newcheckpos, "lookup");
                questionInterface.onChangeCallback();
            }
        });
        dialog.show();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids stay stable only while the question list keeps its
        // order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type. RecyclerView
        // therefore hands a holder back only to the position that created it, and one question's
        // widgets are never shown for another.
        return position;
    }
}
