/*
 * Gson fills the fields by their serialized names; a key absent from the reply stays null, so
 * getToken returns null when no token was sent, and getSuccess may also be null.
 */
package velnovik.fortedata.webservices.model.resetpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a password change: the new token.
 */
public class ResetPasswordResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("token")
    @Expose
    private String token;

    public Boolean getSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public String getToken() {
        return token;
    }
}
