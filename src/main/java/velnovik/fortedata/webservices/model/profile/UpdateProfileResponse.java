package velnovik.fortedata.webservices.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a profile update: the URL of the avatar.
 */
public class UpdateProfileResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("image")
    @Expose
    private String image;

    public Boolean getSuccess() {
        return success;
    }

    public String getImage() {
        return image;
    }
}
