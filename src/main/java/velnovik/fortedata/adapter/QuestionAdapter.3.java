package velnovik.fortedata.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.database.OfflineModel;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.survey.SearchResponse;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {

    private ArrayList<SurveyResponse.Question> dataSet;
    /**
     * Shared across instances and indexed by the same position as dataSet, so it must hold at
     * least as many entries as dataSet has questions.
     */
    public static ArrayList<OfflineModel> arrOfflineModels;
    private QuestionInterface questionInterface;
    private Context context;
    ProgressDialog pd;

    public interface QuestionInterface {
        void onChangeCallback();

        void onSelectedCallback(int position, String question_type);

        void onSelectedCallbackCheck(int position, String question_type, String parent_isChecked, String after_isChecked, int checkPos);
    }

    /**
     * Marks a row invalid with a visible error area, red card and red number badge.
     */
    private void setError(MyViewHolder holder) {
        holder.layError.setVisibility(View.VISIBLE);
        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.color_err));
        holder.textQuestionNo.setBackgroundResource(R.drawable.corner_red_bg);
    }

    /**
     * Undoes setError, and the badge colour then shows whether the row has an answer.
     */
    private void removeError(MyViewHolder holder, int position) {
        holder.layError.setVisibility(View.GONE);
        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        // An empty answer gives the grey badge and any other answer the blue one. The answer must
        // not be null.
        if (arrOfflineModels.get(position).getQuestionAnswer().equalsIgnoreCase(""))
            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_grey_bg);
        else
            holder.textQuestionNo.setBackgroundResource(R.drawable.corner_blue_bg);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textQuestion, textQuestionNo, textQuestionDesc, textError;
        CardView card_view;
        LinearLayout layStart, layQuestion, layQuestionNo, layError;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.card_view = (CardView) itemView.findViewById(R.id.card_view);
            this.textQuestion = (TextView) itemView.findViewById(R.id.text_question);
            this.layStart = itemView.findViewById(R.id.lay_start);
            this.layQuestion = itemView.findViewById(R.id.lay_question);
            this.textQuestionNo = itemView.findViewById(R.id.text_question_no);
            this.layQuestionNo = itemView.findViewById(R.id.lay_question_no);
            this.textQuestionDesc = itemView.findViewById(R.id.text_question_desc);
            this.layError = itemView.findViewById(R.id.lay_error);
            this.textError = itemView.findViewById(R.id.text_error);
        }
    }

    public void showDialogRemoveResponse(final Context context, final int checkPosRemove, final String question_type) {
        final Dialog dialogResponse = new Dialog(context);
        dialogResponse.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: only the No button, the cancel icon or Yes closes this dialog.
        dialogResponse.setCancelable(false);
        dialogResponse.setContentView(R.layout.response_remove_dialog_change);
        final Button discard_button = dialogResponse.findViewById(R.id.discard_button);
        final Button save_button = dialogResponse.findViewById(R.id.save_button);
        final EditText edit_note = dialogResponse.findViewById(R.id.edit_note);
        ImageView img_cancel = dialogResponse.findViewById(R.id.img_cancel);
        TextView text_title = dialogResponse.findViewById(R.id.text_title);
        TextView text_msg = dialogResponse.findViewById(R.id.text_msg);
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
                // Confirming clears the answer to empty before the callback, so the row is treated
                // as unanswered.
                arrOfflineModels.get(checkPosRemove).setQuestionAnswer("");
                questionInterface.onSelectedCallback(checkPosRemove, question_type);
            }
        });
        dialogResponse.show();
    }

    private void searchForTheField(final int _listPos, String _searchStr, final EditText editText) {
        // When offline, nothing happens and no message is shown.
        if (CoreApp.cd.isConnectingToInternet()) {
            // The shared pd field is replaced on every search, so dismissDialog only closes the
            // most recent one.
            pd = ProgressDialogUtil.getProgressDialogMsg(context, Constants.langData != null ? Constants.langData.getProcessing_request() : context.getResources().getString(R.string.password_online));
            pd.show();
            Log.e("hereval", "hereval" + dataSet.get(_listPos).getLookup());
            ApiHelper apiHelper = new ApiHelper();
            // Searches with this row's lookup and the stored token. The result popup writes back
            // to the same row.
            apiHelper.searchField(dataSet.get(_listPos).getLookup(), CoreApp.appPreference.getPrefString(context, "token"), _searchStr, new ApiResponseHelper() {
                @Override
                public void onSuccess(Response<JsonElement> response, String message) {
                    dismissDialog();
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


    private void dismissDialog() {
        // Dismissing can throw if the window is already gone, so errors are logged and ignored.
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSearchPopup(final int newcheckpos, final List<SearchResponse.Datum> datum, final EditText editText) {
        final Dialog dialog = new Dialog(context);
        // Only the close controls or picking an item closes this popup. The save button does not
        // store a selection.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_search_dialog);

        TextView title = dialog.findViewById(R.id.text_title);
        if (Constants.langData != null)
            title.setText(Constants.langData.getPlease_select());

        ((Button) dialog.findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((ImageView) dialog.findViewById(R.id.img_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView listview = dialog.findViewById(R.id.listview);
        listview.setAdapter(new ArrayAdapter<SearchResponse.Datum>(context, R.layout.item_custom_search_dialog, R.id.text_search_name, datum) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_search_dialog, null);
                TextView text_search_name = convertView.findViewById(R.id.text_search_name);
                // On N and later the compact HTML mode is passed. Older versions only have the
                // one-argument fromHtml.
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
                // The lookup id becomes the stored answer, and the display name is kept in the
                // file size field.
                arrOfflineModels.get(newcheckpos).setQuestionAnswer("" + datum.get(position).getId());
                arrOfflineModels.get(newcheckpos).setFileSize("" + datum.get(position).getName());
                // The search text is cleared and the answer is stored before the callbacks run, so
                // they see the new selection.
                editText.setText("");
                // Selection is reported first, then the general change callback.
                questionInterface.onSelectedCallback(newcheckpos, "lookup");
                questionInterface.onChangeCallback();
            }
        });
        dialog.show();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever reused for the same row
        // and never rebinds another question's layout.
        return position;
    }
}
