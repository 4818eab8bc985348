/*
 * Shows surveys as cards: the title, the description rendered as HTML, the question count with the
 * last-modified time, an image, and three badges counting stored responses by status. The counts
 * come from MySQLiteHelper.getSurveyCount on every bind. Tapping the online badge opens
 * SurveyListFragment with status "1" and the offline badge opens it with "0". The draft badge
 * opens SurveyDraftFragment with status "2". Each of these passes the survey id, title,
 * description, image, and the survey as a Parcelable under "section". Tapping the card itself
 * opens QuestionFragment with only "section". Every navigation casts the context to HomeActivity,
 * so the adapter must be built with that activity as its context.
 */
package velnovik.fortedata.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import velnovik.fortedata.fragment.SurveyDraftFragment;
import velnovik.fortedata.fragment.SurveyListFragment;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
    private Context context;
    /**
     * Caller's list held by reference; positions passed to onBindViewHolder index straight into
     * it.
     */
    private ArrayList<SurveyResponse.Survey> dataSet;
    /**
     * Created once per adapter and queried on every bind for the badge counts.
     */
    private MySQLiteHelper mySQLiteHelper;


    public CustomAdapter(Context context,ArrayList<SurveyResponse.Survey> data) {
        this.context=context;
        this.dataSet = data;

        mySQLiteHelper = new MySQLiteHelper(this.context);
    }

    /**
     * Caches the card's text, image and badge views once per inflated row; the three badge layouts
     * are the click targets that lead to the filtered lists.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textTitleName,textDesc,textInfo,textOnline,textOffline,textDrafts;
        ImageView imgMain,imgArrow;
        LinearLayout layStart;
        CardView card_view;
        LinearLayout layOnline,layOffline,layDraft;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textTitleName = itemView.findViewById(R.id.text_title_name);
            this.textDesc = itemView.findViewById(R.id.text_desc);
            this.textInfo = itemView.findViewById(R.id.text_info);
            this.textOnline = itemView.findViewById(R.id.text_online);
            this.textOffline = itemView.findViewById(R.id.text_offline);
            this.textDrafts = itemView.findViewById(R.id.text_draft);
            this.imgMain=itemView.findViewById(R.id.img_main);
            this.imgArrow=itemView.findViewById(R.id.img_arrow);
            this.layStart=itemView.findViewById(R.id.lay_start);
            this.card_view=itemView.findViewById(R.id.card_view);
            this.layOnline=itemView.findViewById(R.id.lay_online);
            this.layOffline=itemView.findViewById(R.id.lay_offline);
            this.layDraft=itemView.findViewById(R.id.lay_draft);
        }
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_layout,parent,false);

        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        holder.textTitleName.setText(dataSet.get(listPosition).getSurvey());
        Log.e("heredes","heredes"+dataSet.get(listPosition).getDescription());
        // HTML is rendered only for a non-null, non-empty description. Otherwise textDesc is
        // cleared, so a reused row does not keep another survey's description.
        if(dataSet.get(listPosition).getDescription()!=null && !dataSet.get(listPosition).getDescription().equalsIgnoreCase("")) {
            // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
            // (N), so older devices fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.textDesc.setText(Html.fromHtml(dataSet.get(listPosition).getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.textDesc.setText(Html.fromHtml(dataSet.get(listPosition).getDescription()));
            }
        } else {
            holder.textDesc.setText("");
        }

        // Date(long) reads getLast_modified as milliseconds since the epoch, so the value must be
        // in milliseconds, not seconds.
        Date date = new Date(dataSet.get(listPosition).getLast_modified());
        // Uses the device's default locale and time zone; HH gives a 24-hour clock.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // A survey with 12 questions shows "12 Questions (" followed by the formatted time and a
        // closing parenthesis.
        holder.textInfo.setText(dataSet.get(listPosition).getNum_questions()+" Questions"+" ("+formatter.format(date)+")");

        Glide.with(context)
                .load(dataSet.get(listPosition).getImage())
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .centerCrop()
                .into(holder.imgMain);


        // Per-status counts of stored answers; a zero count hides its badge
        HashMap<String, String> surveyCount= mySQLiteHelper.getSurveyCount(""+dataSet.get(listPosition).getSurvey_id());
        // Counts are compared as strings, so only the exact text "0" hides a badge. Each branch
        // sets visibility both ways because a recycled row may carry an earlier row's state. This
        // relies on getSurveyCount putting all three keys in the map.
        if(surveyCount.get("online_count").equalsIgnoreCase("0")){
            holder.textOnline.setVisibility(View.GONE);
        }else {
            holder.textOnline.setVisibility(View.VISIBLE);
            holder.textOnline.setText(surveyCount.get("online_count"));
        }
        if(surveyCount.get("offline_count").equalsIgnoreCase("0")){
            holder.textOffline.setVisibility(View.GONE);
        }else {
            holder.textOffline.setVisibility(View.VISIBLE);
            holder.textOffline.setText(surveyCount.get("offline_count"));
        }
        if(surveyCount.get("draft_count").equalsIgnoreCase("0")){
            holder.textDrafts.setVisibility(View.GONE);
        }else {
            holder.textDrafts.setVisibility(View.VISIBLE);
            holder.textDrafts.setText(surveyCount.get("draft_count"));
        }

        // Online badge: status "1". The +"" turns each value into a String, so a null description
        // arrives as the text "null".
        holder.layOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("survey_id", dataSet.get(listPosition).getSurvey_id()+"");
                bundle.putString("survey_title", dataSet.get(listPosition).getSurvey()+"");
                bundle.putString("survey_desc", dataSet.get(listPosition).getDescription()+"");
                bundle.putString("survey_img", dataSet.get(listPosition).getImage()+"");
                bundle.putString("status", "1");
                bundle.putParcelable("section", dataSet.get(listPosition));
                // The fragment reads the survey and the filter status from its arguments; the
                // shown title comes from the survey_list string resource.
                SurveyListFragment surveyListFragment=new SurveyListFragment();
                surveyListFragment.setArguments(bundle);
                ((HomeActivity)context).replaceFragment(surveyListFragment, context.getResources().getString(R.string.survey_list));
            }
        });

        // Offline badge: same fragment and keys as the online badge, only status "0" differs.
        holder.layOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("survey_id", dataSet.get(listPosition).getSurvey_id()+"");
                bundle.putString("survey_title", dataSet.get(listPosition).getSurvey()+"");
                bundle.putString("survey_desc", dataSet.get(listPosition).getDescription()+"");
                bundle.putString("survey_img", dataSet.get(listPosition).getImage()+"");
                bundle.putString("status", "0");
                bundle.putParcelable("section", dataSet.get(listPosition));
                SurveyListFragment surveyListFragment=new SurveyListFragment();
                surveyListFragment.setArguments(bundle);
                ((HomeActivity)context).replaceFragment(surveyListFragment, context.getResources().getString(R.string.survey_list));
            }
        });

        // Draft badge: status "2" goes to SurveyDraftFragment instead, yet it reuses the
        // survey_list title string.
        holder.layDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("survey_id", dataSet.get(listPosition).getSurvey_id()+"");
                bundle.putString("survey_title", dataSet.get(listPosition).getSurvey()+"");
                bundle.putString("survey_desc", dataSet.get(listPosition).getDescription()+"");
                bundle.putString("survey_img", dataSet.get(listPosition).getImage()+"");
                bundle.putString("status", "2");
                bundle.putParcelable("section", dataSet.get(listPosition));
                SurveyDraftFragment surveyDraftFragment=new SurveyDraftFragment();
                surveyDraftFragment.setArguments(bundle);
                ((HomeActivity)context).replaceFragment(surveyDraftFragment, context.getResources().getString(R.string.survey_list));
            }
        });

        // A card tap passes only the survey under "section", without the status or saved-time keys
        // that a stored-response row sends, so QuestionFragment opens with no saved entry
        // selected.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                bundle.putParcelable("section", dataSet.get(listPosition));

                QuestionFragment questionFragment=new QuestionFragment();
                questionFragment.setArguments(bundle);
                ((HomeActivity)context).replaceFragment(questionFragment, context.getResources().getString(R.string.questions));


            }
        });

    }



    @Override
    public int getItemCount() {
        // One card per survey; an empty list shows no rows.
        return dataSet.size();
    }
}
