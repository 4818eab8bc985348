/*
 * Shows saved survey drafts as cards, each with the number of answered questions counted in
 * SQLite, its last-modified date and its note. Tapping edit puts the survey section, the draft
 * time and the draft model in a bundle and has HomeActivity open a QuestionFragment with it.
 * Tapping delete asks for confirmation, removes the draft's stored rows and reports the draft's
 * index in the full list to the UpdateItemInterface owner. The filter narrows the shown rows by a
 * case-insensitive prefix of the note: it swaps dataSet for a new list while dataSetOrig keeps the
 * full one.
 */
package velnovik.fortedata.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.fragment.QuestionFragment;
import velnovik.fortedata.models.SurveyModel;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import java.util.ArrayList;

public class SurveyDraftAdapter extends RecyclerView.Adapter<SurveyDraftAdapter.MyViewHolder> implements Filterable {

    /**
     * dataSet is the list the rows show and dataSetOrig is the full list from the constructor.
     * They are the same object until a non-empty filter publishes a new list, and an empty
     * constraint publishes the full list again, so comparing references tells whether a filter is
     * active.
     */
    private ArrayList<SurveyModel> dataSet, dataSetOrig;
    public SurveyResponse.Survey surveySection;
    public MySQLiteHelper mySQLiteHelper;
    private Context context;
    public CustomFilter filter;
    public UpdateItemInterface updateItemInterface;

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text and
     * listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textDraftTitle, textDate, textNote, textEditDraft, textDeleteDraft;
        LinearLayout layEdit, layDelete;
        CardView card_view;

        LinearLayout layViewDesc;
        TextView textViewDesc;



        public MyViewHolder(View itemView) {
            super(itemView);
            this.textDraftTitle = itemView.findViewById(R.id.text_draft_title);
            this.textDate = itemView.findViewById(R.id.text_date);
            this.textNote = itemView.findViewById(R.id.text_note);
            this.textEditDraft = itemView.findViewById(R.id.text_draft_edit);
            this.textDeleteDraft = itemView.findViewById(R.id.text_draft_delete);
            this.layEdit = itemView.findViewById(R.id.lay_edit);
            this.layDelete = itemView.findViewById(R.id.lay_delete);
            this.card_view = itemView.findViewById(R.id.card_view);

            this.layViewDesc = itemView.findViewById(R.id.lay_desc);
            this.textViewDesc = itemView.findViewById(R.id.text_desc);

        }


    }

    /**
     * Both list fields get the same list reference. The context is cast to HomeActivity when edit
     * is tapped, so it must be that activity.
     */
    public SurveyDraftAdapter(Context context, ArrayList<SurveyModel> data, SurveyResponse.Survey surveySection,
                              UpdateItemInterface updateItemInterface) {
        this.context = context;
        this.dataSet = data;
        this.dataSetOrig = data;
        this.surveySection = surveySection;
        mySQLiteHelper = new MySQLiteHelper(this.context);
        this.updateItemInterface = updateItemInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passes false so the inflater uses the parent's layout params without attaching;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey_draft, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        Log.e("survey", "survey" + dataSet.get(listPosition).getSurveyTitle() + " bi " + dataSet.get(listPosition).getSurveyDesc());

        TextView textDraftTitle = holder.textDraftTitle;
        TextView textDate = holder.textDate;
        TextView textNote = holder.textNote;

        // Queried from the database on every bind, so the title follows the stored answers. For
        // example, a draft with 3 saved answers shows "3 questions answered".
        int itemDiff =
                mySQLiteHelper.getDraftAnswerCount(dataSet.get(listPosition));


        textDraftTitle.setText(itemDiff + " questions answered");
        textDate.setText("Last Modified: " + dataSet.get(listPosition).getDate());
        textNote.setText(dataSet.get(listPosition).getNote());

        // The edit row and the edit label do the same thing. The arguments carry the section under
        // "section", the draft's saved time under "draft_time_saved" and the draft itself under
        // "survey_model_section".
        holder.layEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("section", surveySection);
                bundle.putString("draft_time_saved", dataSet.get(listPosition).getTime());
                bundle.putParcelable("survey_model_section", dataSet.get(listPosition));

                QuestionFragment questionFragment = new QuestionFragment();
                questionFragment.setArguments(bundle);
                ((HomeActivity) context).replaceFragment(questionFragment, context.getResources().getString(R.string.questions));

            }
        });

        holder.textEditDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("section", surveySection);
                bundle.putString("draft_time_saved", dataSet.get(listPosition).getTime());
                bundle.putParcelable("survey_model_section", dataSet.get(listPosition));

                QuestionFragment questionFragment = new QuestionFragment();
                questionFragment.setArguments(bundle);
                ((HomeActivity) context).replaceFragment(questionFragment, context.getResources().getString(R.string.questions));

            }
        });

        // The delete row and the delete label both open the same confirmation for this row's draft
        // and position.
        holder.layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDraftDel(context, dataSet.get(listPosition),listPosition);
            }
        });

        holder.textDeleteDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDraftDel(context, dataSet.get(listPosition),listPosition);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the count shrinks while a filter is active.
        return dataSet.size();
    }

    @Override
    public Filter getFilter() {
        // Created once and handed dataSet at that moment. A filter can only be published after
        // this call, so that is the full list, and later filterings always start from it.
        if (filter == null) {
            filter = new CustomFilter(dataSet, this);
        }
        return filter;
    }

    /**
     * Asks for confirmation and then runs three draft deletes for surveyModel. Only after that
     * does the draft leave the shown list at newPos and the owner get its position in the full
     * list, so it can refresh its list.
     */
    public void showDialogDraftDel(final Context context, final SurveyModel surveyModel, final int newPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(context.getResources().getString(R.string.draft));
        builder.setMessage(context.getResources().getString(R.string.delete_draft_msg));
        // Button labels come from the loaded language data when there is any, otherwise from
        // string resources.
        builder.setPositiveButton(Constants.langData != null ? Constants.langData.getYes() : context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Runs three deletes for the draft. The shown list only changes afterwards.
                mySQLiteHelper.deleteSurveyIdDraftOfflineCheck(surveyModel);
                mySQLiteHelper.deleteSurveyDraftOfflineCheck(surveyModel);
                mySQLiteHelper.deleteSurveyNoteOfflineCheck(surveyModel);

                dialog.cancel();
                // While a filter is active the shown list is a separate object, so the row is
                // taken out here. Without a filter the full list is left as it is and the owner
                // gets the index to act on.
                if (dataSet != dataSetOrig) dataSet.remove(newPos);
                // ArrayList.indexOf gives -1 when the model isn't in the full list.
                updateItemInterface.updateDraft(dataSetOrig.indexOf(surveyModel));

            }
        });
        builder.setNegativeButton(Constants.langData != null ? Constants.langData.getNo() : context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = builder.create();
        // requestWindowFeature has to be called before show, because the window's decor is set up
        // when the dialog first shows.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }


    /**
     * Filters by a prefix of the note. Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    private class CustomFilter extends Filter {
        SurveyDraftAdapter surveyDraftAdapter;
        ArrayList<SurveyModel> filterList;

        public CustomFilter(ArrayList<SurveyModel> filterList, SurveyDraftAdapter surveyDraftAdapter) {
            this.surveyDraftAdapter = surveyDraftAdapter;
            this.filterList = filterList;
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint must be non-null, because toString is called on it directly.
            String filterNumber = constraint.toString();
            Log.e("filter", "filter" + filterNumber + " " + filterList.size());
            // An empty constraint returns the original list object itself, so dataSet becomes
            // identical to dataSetOrig again.
            if (filterNumber.isEmpty()) {
                results.values = filterList;
                results.count = filterList.size();
            } else {
                ArrayList<SurveyModel> countryModels = new ArrayList<>();
                for (SurveyModel surveyModel : filterList) {
                    Log.e("filterin", "filterin" + surveyModel + " " + filterNumber);
                    // Case-insensitive prefix match on the note, so each note must be non-null.
                    // For example, the note "Site visit" matches "si" and "SITE" but not "visit".
                    if (surveyModel.getNote().toLowerCase().startsWith(filterNumber.toLowerCase())) {
                        countryModels.add(surveyModel);
                    }
                }
                results.values = countryModels;
                results.count = countryModels.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's shown list with the result and redraws every row.
            surveyDraftAdapter.dataSet = (ArrayList<SurveyModel>) results.values;
            Log.e("filterpublish", "filterpublish" + dataSet.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the text qn in a dialog that can't be cancelled by back or an outside tap. Its check
     * box is hidden, and both the save button and the close image dismiss it.
     */
    private void showDiaDesc(Context context, String qn) {
        final Dialog dialogDesc = new Dialog(context);
        dialogDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDesc.setCancelable(false);
        dialogDesc.setContentView(R.layout.view_desc_dialog);

        Button btnPopDoneYes = dialogDesc.findViewById(R.id.save_button);
        ImageView img_cancel = dialogDesc.findViewById(R.id.img_cancel);
        TextView text_msg = dialogDesc.findViewById(R.id.text_msg);
        CheckBox check_desc = dialogDesc.findViewById(R.id.check_desc);
        check_desc.setVisibility(View.GONE);

        text_msg.setText(qn);

        btnPopDoneYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDesc.cancel();

            }
        });

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDesc.cancel();

            }
        });

        dialogDesc.show();
    }


    /**
     * Implemented by the screen that owns the list. It receives the draft's position in the full
     * list after its rows are deleted.
     */
    public interface UpdateItemInterface{ //define callback interface
        void updateDraft(int pos);

    }

}
