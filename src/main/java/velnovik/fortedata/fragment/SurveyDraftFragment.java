/*
 * Lists the locally saved drafts of one survey. They are loaded from SQLite using the survey
 * fields passed in the fragment arguments. A search box filters the list through the adapter, and
 * two menu items sort it by update time. After every load, sort or removal, either the count text
 * and the list are shown, or only the not-found text. The draft list field is given to the
 * adapter: loading and sorting bind a new adapter over the current list, while updateDraft removes
 * an item from that list in place when the adapter reports a deletion.
 */
package velnovik.fortedata.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.adapter.SurveyDraftAdapter;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.models.SurveyModel;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The adapter calls updateDraft through this interface with the position of a draft it has
 * removed.
 */
public class SurveyDraftFragment extends Fragment implements SurveyDraftAdapter.UpdateItemInterface {

    private RecyclerView recyclerView;
    private SurveyDraftAdapter adapter;
    ProgressDialog pd;
    /**
     * Filled from the arguments in onCreate and passed to the toolbar title and the offline draft
     * query.
     */
    private String surveyTitle = "", surveyDesc = "", surveyId = "", surveyImg = "", surveyStatus = "";
    MySQLiteHelper mySQLiteHelper;
    private ArrayList<SurveyModel> surveyModelArrayList;
    TextView textNotFound, textDraftCount;
    private SurveyResponse.Survey surveySection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
        mySQLiteHelper = new MySQLiteHelper(getActivity());
        surveyModelArrayList = new ArrayList<>();

        // Arguments are required here; every field below is read from them by key.
        Bundle bundle = getArguments();
        surveyTitle = bundle.getString("survey_title");
        surveyDesc = bundle.getString("survey_desc");
        surveyId = bundle.getString("survey_id");
        surveyImg = bundle.getString("survey_img");
        surveyStatus = bundle.getString("status");
        // The section is passed unchanged to every adapter this fragment creates.
        surveySection = bundle.getParcelable("section");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_draft, menu);
        final MenuItem searchViewItem = menu.findItem(R.id.id_search);
        SearchView search = (SearchView) searchViewItem.getActionView();
        search.setFocusable(false);
        search.setQueryHint("Search");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting and typing both filter with the trimmed query. Returning false leaves
                // the SearchView's default handling in place.
                adapter.getFilter().filter(s.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s.trim());
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The two menu items re-sort the current list: action_asc puts the oldest first and
        // action_dsc the newest first.
        if (id == R.id.action_asc) {
            showDraftAsc();
            return true;
        }else if (id == R.id.action_dsc) {
            showDraftDsc();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_draft_list, container, false);
        initTool();
        initView(view);
        return view;
    }

    private void initTool() {
        // The title is the draft string resource, then " | ", then the survey title passed in the
        // arguments.
        String title = getActivity().getString(R.string.draft) + " | " + surveyTitle;
        ((HomeActivity) getActivity()).changeToolbar(title);
    }

    private void initView(View view) {
        textNotFound = view.findViewById(R.id.text_not_found);
        textDraftCount = view.findViewById(R.id.text_draft_count);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first adapter wraps the still-empty list; getSurveyList then replaces both the list
        // and the adapter.
        adapter = new SurveyDraftAdapter(getActivity(), surveyModelArrayList, surveySection, this);
        recyclerView.setAdapter(adapter);

        getSurveyList();
    }



    /**
     * Replaces the list with the query result and sets the visibility of each view. Example: 3
     * rows show "You have 3 drafts saved for this survey.", 1 row uses the singular "draft", and 0
     * rows hide the list and count and show only the not-found text.
     */
    public void getSurveyList(){

        textNotFound.setText("Draft survey not found");
        textNotFound.setTextColor(getActivity().getResources().getColor(R.color.graycolor));

        surveyModelArrayList = mySQLiteHelper.getSurveyListOffline(surveyId, surveyStatus, surveyTitle, surveyDesc, surveyImg);
        if(surveyModelArrayList.size() > 0){
            textNotFound.setVisibility(View.GONE);
            textDraftCount.setVisibility(View.VISIBLE);
            if(surveyModelArrayList.size() > 1){
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " drafts saved for this survey.");
            } else {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " draft saved for this survey.");
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            textDraftCount.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            textNotFound.setVisibility(View.VISIBLE);
        }
        // A new adapter is needed because the field now points to a new list object, while the
        // earlier adapter was built with the previous one.
        adapter = new SurveyDraftAdapter(getActivity(), surveyModelArrayList, surveySection, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void updateDraft(int position) {
        // position indexes the fragment's list; removing it shifts later items down by one, and
        // notifyDataSetChanged rebinds all rows.
        surveyModelArrayList.remove(position);
        adapter.notifyDataSetChanged();
        // Same visibility rules as getSurveyList, applied to the shortened list, so the last
        // removal switches to the not-found text.
        if(surveyModelArrayList.size() > 0){
            textNotFound.setVisibility(View.GONE);
            textDraftCount.setVisibility(View.VISIBLE);
            if(surveyModelArrayList.size() > 1){
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " drafts saved for this survey");
            } else {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " draft saved for this survey");
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            textDraftCount.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            textNotFound.setVisibility(View.VISIBLE);
        }
    }


    private void showDraftAsc() {
        textNotFound.setText("Draft survey not found");
        textNotFound.setTextColor(getActivity().getResources().getColor(R.color.graycolor));
        if (surveyModelArrayList.size() > 0) {
            textNotFound.setVisibility(View.GONE);
            textDraftCount.setVisibility(View.VISIBLE);

            // Sorts the list in place by getTimeUpdate using its compareTo, earliest first.
            Collections.sort(surveyModelArrayList, new Comparator<SurveyModel>() {
                public int compare(SurveyModel s1, SurveyModel s2) {
                    return s1.getTimeUpdate().compareTo(s2.getTimeUpdate());
                }
            });

            if (surveyModelArrayList.size() > 1) {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " drafts saved for this survey");
            } else {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " draft saved for this survey");
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            textDraftCount.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            textNotFound.setVisibility(View.VISIBLE);
        }

        // Binds a new adapter over the sorted list so the rows are shown in the new order.
        adapter = new SurveyDraftAdapter(getActivity(), surveyModelArrayList, surveySection,  this);
        recyclerView.setAdapter(adapter);
    }

    private void showDraftDsc() {
        textNotFound.setText("Draft survey not found");
        textNotFound.setTextColor(getActivity().getResources().getColor(R.color.graycolor));

        if (surveyModelArrayList.size() > 0) {
            textNotFound.setVisibility(View.GONE);
            textDraftCount.setVisibility(View.VISIBLE);

            Collections.sort(surveyModelArrayList, new Comparator<SurveyModel>() {
                public int compare(SurveyModel s1, SurveyModel s2) {
                    // The operands are swapped compared with showDraftAsc, which puts the most
                    // recently updated draft first.
                    return s2.getTimeUpdate().compareTo(s1.getTimeUpdate());
                }
            });

            if (surveyModelArrayList.size() > 1) {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " drafts saved for this survey");
            } else {
                textDraftCount.setText("You have " + surveyModelArrayList.size() + " draft saved for this survey");
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            textDraftCount.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            textNotFound.setVisibility(View.VISIBLE);
        }

        adapter = new SurveyDraftAdapter(getActivity(), surveyModelArrayList, surveySection, this);
        recyclerView.setAdapter(adapter);
    }
}
