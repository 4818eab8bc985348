package velnovik.fortedata.webservices.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a survey upload: the id under which the server keeps the response.
 */
public class AddSurveyResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("save_id")
    @Expose
    private String save_id;

    public Boolean getSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public String getSave_id() {
        return save_id;
    }
}
