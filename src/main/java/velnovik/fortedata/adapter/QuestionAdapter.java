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
import java.util.HashMap;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {
    boolean isKeyboardOpen = false;
    public static boolean checkError;
    ProgressDialog pd;
    /**
     * Static and replaced by every new adapter, so the most recently built adapter's models are
     * the ones visible to other code.
     */
    public static ArrayList<OfflineModel> arrOfflineModels;
    private Context context;
    private ArrayList<SurveyResponse.Question> dataSet;
    private boolean draftSurveyCheck;
    private QuestionInterface questionInterface;
    private MySQLiteHelper mySQLiteHelper;
    private String timeDraft = "";
    private String statusVal = "";
    private String surveyId = "";
    private String sectionId = "";
    private String groupId = "";
    int selectLoop = 0;
    ArrayList<Integer> arrayNewselectpos = new ArrayList<>();
    ArrayList<NestedSelection> nestedSelections = new ArrayList<>();

    public interface QuestionInterface {
        void onSelectedCallback(int pos, String answer);

        void onSelectedCallbackCheck(int pos, String question_id, String option_id, String value, int checkSize);

        void onChangeCallback();
    }

    /**
     * Builds one OfflineModel per question, in the same order as dataSet, so index k in
     * arrOfflineModels always belongs to dataSet.get(k). Draft values load first, then any
     * non-empty answer already in dataSet overwrites them.
     */
    public QuestionAdapter(Context context, ArrayList<SurveyResponse.Question> dataSet, String surveyId, String sectionId, String groupId, boolean checkError, String timeDraft, boolean draftSurveyCheck, String statusVal, QuestionInterface questionInterface) {
        this.context = context;
        this.dataSet = dataSet;
        this.surveyId = surveyId;
        this.sectionId = sectionId;
        this.groupId = groupId;
        this.questionInterface = questionInterface;
        // Stored statically, so the most recently built adapter decides the shared value.
        QuestionAdapter.checkError = checkError;
        this.timeDraft = timeDraft;
        this.draftSurveyCheck = draftSurveyCheck;
        this.statusVal = statusVal;
        // One placeholder per question keeps these lists index-aligned with dataSet.
        for (int i = 0; i < dataSet.size(); i++) {
            nestedSelections.add(new NestedSelection(0, 0, 0, 0));
            arrayNewselectpos.add(0);
        }
        mySQLiteHelper = new MySQLiteHelper(context);
        arrOfflineModels = new ArrayList<>();
        for (int i = 0; i < dataSet.size(); i++) {
            int required = 0;
            int answer_min = 0;
            int answer_max = 0;
            // A null value keeps the default of 0. Any exception while reading it also falls back
            // to 0.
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

            // An empty timeDraft means there is no saved draft, so every question starts blank
            // with no database lookup.
            if (timeDraft.equalsIgnoreCase("")) {

                // The answer key is "answer_" plus the question id, plus "_" and the option id
                // when one is set. Question 12 with option 5 gives "answer_12_5", and with no
                // option it gives "answer_12".
                arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), "", 0, "", "", new ArrayList<>(), required, answer_min, answer_max, "", "", ""));

            } else {
                HashMap<String, String> checkData = new HashMap<>();
                checkData.put("survey_id", surveyId);
                checkData.put("section_id", sectionId);
                checkData.put("group_id", groupId);
                checkData.put("question_id", "" + dataSet.get(i).getQuestion_id());
                checkData.put("time", "" + timeDraft);
                OfflineModel draftAnswer = null;
                // The draft lookup's status is "1" or "0" when statusVal equals it, "2" for any
                // other statusVal, and "3" when this is not a draft survey.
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
                // A question with no stored draft row gets the same blank model as a fresh survey.
                if (draftAnswer == null) {
                    arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), "", 0, "", "", new ArrayList<>(), required, answer_min, answer_max, "", "", ""));

                } else {
                    arrOfflineModels.add(new OfflineModel(this.surveyId, this.sectionId, this.groupId, "" + dataSet.get(i).getQuestion_id(), dataSet.get(i).getType(), "answer_" + dataSet.get(i).getQuestion_id() + (dataSet.get(i).getOptionId() != null && !dataSet.get(i).getOptionId().equalsIgnoreCase("") ? "_" + dataSet.get(i).getOptionId() : ""), draftAnswer.getQuestionAnswer(), draftAnswer.getQuestionChildId(), draftAnswer.getFileDuration(), draftAnswer.getFileSize(), draftAnswer.getCheckAnswer(), required, answer_min, answer_max, "", "", ""));
                }


            }
        }

        // This second pass runs after all models exist, because a parent question updates the
        // models of child questions at other indices.
        for (int k = 0; k < dataSet.size(); k++) {
            if (dataSet.get(k).getAnswer() != null && !dataSet.get(k).getAnswer().equalsIgnoreCase("")) {
                arrOfflineModels.get(k).setQuestionAnswer(dataSet.get(k).getAnswer());
                if (dataSet.get(k).getChild_question_ids() != null) {

                    for (int t = 0; t < this.dataSet.size(); t++) {
                        if (this.dataSet.get(t).getQuestion_id() != null) {

                            for (int v = 0; v < dataSet.get(k).getChild_question_ids().size(); v++) {
                                Log.e("hereques", "herequespre " + this.dataSet.get(t).getQuestion_id() + " " + dataSet.get(k).getChild_question_ids().get(v));
                                // Only the first entry in the parent's child list that matches
                                // this question is examined, because both branches below end the
                                // inner loop.
                                if (this.dataSet.get(t).getQuestion_id().equals(dataSet.get(k).getChild_question_ids().get(v))) {
                                    Log.e("hereques", "herequespre " + this.dataSet.get(t).getParent_answer() + " " + dataSet.get(k).getAnswer());
                                    // Yes/Male map to "1" and No/Female to "0" before comparing with the parent's answer
                                    if (((this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getYes() : "Yes") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase("Yes") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getMale() : "Male")) ? "1" : (this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getNo() : "No") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase("No") || this.dataSet.get(t).getParent_answer().equalsIgnoreCase(Constants.langData != null ? Constants.langData.getFemale() : "Female")) ? "0" : this.dataSet.get(t).getParent_answer()).equalsIgnoreCase(dataSet.get(k).getAnswer())) {

                                        // On a match, the child model records its own question id.
                                        // Otherwise it is reset to 0 and the child is not shown as
                                        // triggered.
                                        arrOfflineModels.get(t).setQuestionChildId(dataSet.get(k).getChild_question_ids().get(v));
                                        break;
                                    } else {
                                        arrOfflineModels.get(t).setQuestionChildId(0);

                                    }
                                    break;

                                }

                            }
                        }
                    }


                }
                // An option counts as selected when its id occurs anywhere in the stored answer
                // string.
                if (dataSet.get(k).getType().equalsIgnoreCase("Checkbox")) {
                    ArrayList<String> arrNewCheck = new ArrayList<>();
                    for (int i = 0; i < dataSet.get(k).getOptions().size(); i++) {
                        if (dataSet.get(k).getAnswer().contains(dataSet.get(k).getOptions().get(i).getId())) {
                            arrNewCheck.add(dataSet.get(k).getOptions().get(i).getId());
                        }
                    }
                    // If no option id is found, any checkAnswer list loaded from the draft is left
                    // as it was.
                    if (arrNewCheck.size() > 0) {
                        arrOfflineModels.get(k).setCheckAnswer(arrNewCheck);
                    }

                }

            }

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_question, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

}
