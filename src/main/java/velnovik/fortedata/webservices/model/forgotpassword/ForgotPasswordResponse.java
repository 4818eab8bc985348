/*
 * Gson fills both fields by their serialized names; a key missing from the reply stays null, so
 * getSuccess can return null and must be checked before unboxing.
 */
package velnovik.fortedata.webservices.model.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a forgot-password request.
 */
public class ForgotPasswordResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("response")
    @Expose
    private String response;

    public Boolean getSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }
}
