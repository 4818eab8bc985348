/*
 * Lists the stored responses of one survey as item_survey rows. Each row's title is the first
 * stored answer fetched through MySQLiteHelper, its date text is coloured by status, and its icon
 * shows the status. Status "0" marks offline, "1" online, and any other value a draft; only
 * offline rows may show an error message. surveySection is the parent survey. It is sent with
 * every row's click, together with the chosen SurveyModel, its status and its times, so that
 * QuestionFragment can reopen that response. Navigation casts the context to HomeActivity.
 */
package velnovik.fortedata.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SurveyModel> dataSet;
    private MySQLiteHelper mySQLiteHelper;
    /**
     * Parent survey shared by every row; it goes unchanged into each click's "section" argument.
     */
    public SurveyResponse.Survey surveySection;


    public SurveyAdapter(Context context, ArrayList<SurveyModel> data, SurveyResponse.Survey surveySection) {
        this.context = context;
        this.dataSet = data;
        this.surveySection=surveySection;
        mySQLiteHelper = new MySQLiteHelper(this.context);
    }

    /**
     * Holds the title, date or status text, error text, status icon and error row looked up once
     * per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textTitleName, textDesc, textInfo,textStatus, textError;
        ImageView imgMain, imgStatus;
        CardView card_view;
        LinearLayout layError;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textTitleName = itemView.findViewById(R.id.text_title_name);
            this.textDesc = itemView.findViewById(R.id.text_desc);
            this.textInfo = itemView.findViewById(R.id.text_info);
            this.textStatus = itemView.findViewById(R.id.text_status);
            this.textError = itemView.findViewById(R.id.text_error);
            this.imgMain = itemView.findViewById(R.id.img_main);
            this.imgStatus = itemView.findViewById(R.id.img_status);
            this.card_view = itemView.findViewById(R.id.card_view);
            this.layError = itemView.findViewById(R.id.lay_error);
        }

    }

    @Override
    public SurveyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey, parent, false);

        SurveyAdapter.MyViewHolder myViewHolder = new SurveyAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final SurveyAdapter.MyViewHolder holder, final int listPosition) {

        final SurveyModel surveyModel = dataSet.get(listPosition);
        Log.e("survey","survey"+listPosition);
        // The image is hidden on every bind; these rows show a status icon instead.
        holder.imgMain.setVisibility(View.GONE);

        // Fetches the stored answers for this entry; when the helper returns null, the title is
        // not set on this bind.
        HashMap<String, String> stringStringHashMap = mySQLiteHelper.getFirstAnswerOnlineOffline(surveyModel);
        if(stringStringHashMap!=null)
        {
            holder.textTitleName.setText(stringStringHashMap.get("question_answer"));
        }

        // textStatus carries the entry's date; the branches below only change its colour and the
        // icon.
        holder.textStatus.setText(dataSet.get(listPosition).getDate());
        // Status "0" is offline, "1" is online, anything else is a draft
        if (dataSet.get(listPosition).getStatus().equalsIgnoreCase("0")) {
            holder.imgStatus.setImageResource(R.drawable.ic_offline);
            holder.textStatus.setTextColor(context.getResources().getColor(R.color.red));
           // The error row appears only for offline entries with a non-null, non-empty error. Every
           // other case hides it explicitly so a recycled row does not show an old error.
           if(dataSet.get(listPosition).getError()!=null){
               if(!dataSet.get(listPosition).getError().equalsIgnoreCase("")){
                   holder.layError.setVisibility(View.VISIBLE);
                   holder.textError.setText(dataSet.get(listPosition).getError());
               }else {
                   holder.layError.setVisibility(View.GONE);
               }

           }else {
               holder.layError.setVisibility(View.GONE);
           }
        } else if (dataSet.get(listPosition).getStatus().equalsIgnoreCase("1")) {
            holder.imgStatus.setImageResource(R.drawable.ic_online);
            holder.textStatus.setTextColor(context.getResources().getColor(R.color.green));
            // Online and draft entries never show the error row, so it is hidden here for recycled
            // rows.
            holder.layError.setVisibility(View.GONE);
        } else {
            holder.imgStatus.setImageResource(R.drawable.ic_draft);
            holder.textStatus.setTextColor(context.getResources().getColor(R.color.graycolor));
            holder.layError.setVisibility(View.GONE);
        }



        // The listener captures listPosition from this bind and reads the entry from dataSet when
        // tapped.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle bundle = new Bundle();
                bundle.putParcelable("section", surveySection);
                // getTime is sent under "draft_time_saved" for every status, not only for drafts.
                bundle.putString("draft_time_saved", dataSet.get(listPosition).getTime());
                // Along with the model, its status, start time and save time let QuestionFragment
                // reopen this exact response.
                bundle.putParcelable("survey_model_section", dataSet.get(listPosition));
                bundle.putString("status_val", dataSet.get(listPosition).getStatus());
                bundle.putString("start_date_time", dataSet.get(listPosition).getStartDateTime());
                bundle.putString("save_date_time", dataSet.get(listPosition).getSaveDateTime());

                QuestionFragment questionFragment = new QuestionFragment();
                questionFragment.setArguments(bundle);
                ((HomeActivity) context).replaceFragment(questionFragment, context.getResources().getString(R.string.questions));


            }
        });

    }


    @Override
    public int getItemCount() {
        // One row per stored response in dataSet.
        return dataSet.size();
    }
}
