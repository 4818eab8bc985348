/*
 * Lists the stored responses of one survey that have the status the fragment was opened with.
 * onCreate reads the survey's title, description, id, image, status and section from the
 * arguments. onCreateView asks MySQLiteHelper for that survey's responses, keeps the rows whose
 * status equals the requested one, and hands them to SurveyAdapter with the section. It then shows
 * either a count line or a not-found text.
 */
package velnovik.fortedata.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.adapter.SurveyAdapter;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.models.SurveyModel;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import java.util.ArrayList;

/**
 * The stored responses of one survey with the status of the badge that was tapped: "1" sent,
 * "0" offline. A row opens the response in QuestionFragment.
 */
public class SurveyListFragment extends Fragment {

    private String surveyTitle = "", surveyDesc = "", surveyId = "", surveyImg = "", surveyStatus = "";
    private SurveyResponse.Survey surveySection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created; without them the bundle is
        // null and the next line throws. The "status" key must be present, because surveyStatus is
        // compared in onCreateView.
        Bundle bundle = getArguments();
        surveyTitle = bundle.getString("survey_title");
        surveyDesc = bundle.getString("survey_desc");
        surveyId = bundle.getString("survey_id");
        surveyImg = bundle.getString("survey_img");
        surveyStatus = bundle.getString("status");
        surveySection = bundle.getParcelable("section");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_list, container, false);
        ((HomeActivity) getActivity()).changeToolbar(getActivity().getString(R.string.survey_list) + " | " + surveyTitle);

        // getSurveyOnlineOffline reads sent and offline responses alike, so only the tapped
        // status is kept.
        ArrayList<SurveyModel> surveyModelArrayList = new ArrayList<>();
        for (SurveyModel surveyModel : new MySQLiteHelper(getActivity()).getSurveyOnlineOffline(surveyId, surveyStatus, surveyTitle, surveyDesc, surveyImg)) {
            // Each row's status must be non-null, or this equals call throws.
            if (surveyModel.getStatus().equals(surveyStatus)) {
                surveyModelArrayList.add(surveyModel);
            }
        }

        TextView textNotFound = view.findViewById(R.id.text_not_found);
        TextView textCount = view.findViewById(R.id.text_survey_count);
        RecyclerView recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached even when the list is empty; in that case the empty branch below
        // hides the whole list.
        recyclerView.setAdapter(new SurveyAdapter(getActivity(), surveyModelArrayList, surveySection));

        if (surveyModelArrayList.size() > 0) {
            // Only "1" reads as "sent", so every other status, including "2", is worded "offline".
            String kind = surveyStatus.equals("1") ? " sent" : " offline";
            // For example, one row with status "1" gives "You have 1 sent response for this
            // survey.", and three rows with status "0" give "You have 3 offline responses for this
            // survey."
            textCount.setText("You have " + surveyModelArrayList.size() + kind + (surveyModelArrayList.size() > 1 ? " responses" : " response") + " for this survey.");
            textNotFound.setVisibility(View.GONE);
        } else {
            // With no matching rows, the count line and the list are hidden and only the not-found
            // text shows.
            textCount.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            textNotFound.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
