/*
 * Each public method builds a WebApi call from the client that ApiClient returns, and enqueue runs
 * it asynchronously and routes the outcome to the helper with a fixed tag, so one helper can serve
 * several calls and tell their replies apart. The callbacks run on the executor the Retrofit
 * client was built with, which ApiClient sets to post onto the main looper.
 */
package velnovik.fortedata.webservices;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.interfaces.WebApi;

/**
 * Makes the server calls in the background and reports each to its helper once: onSuccess with
 * the tag of the call and the reply's body, or onFailure.
 */
public class ApiHelper {

    /**
     * Media type of every plain text part: the token, the name, the save id and the survey id.
     */
    private static final MediaType TEXT = MediaType.parse("multipart/form-data");

    /**
     * Asks ApiClient on every call, so a change to the server property takes effect from the next
     * request on.
     */
    private WebApi api() {
        return ApiClient.getClient().create(WebApi.class);
    }

    private void enqueue(Call<JsonElement> call, final String tag, final ApiResponseHelper helper) {
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An error status has no body to read, so it is reported as a failure.
                if (response.body() == null) {
                    // Only the status code reaches the helper, for example "HTTP 500"; the error
                    // body is not read.
                    helper.onFailure("HTTP " + response.code());
                } else {
                    helper.onSuccess(response, tag);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network errors, timeouts, cancellations and failed JSON conversion all end here;
                // the message passed on can be null when the throwable carries none.
                helper.onFailure(t.getMessage());
            }
        });
    }

    public void login(String email, String password, String appVersion, String appName, ApiResponseHelper helper) {
        enqueue(api().login(email, password, appVersion, appName), "login", helper);
    }

    public void forgotPassword(String email, ApiResponseHelper helper) {
        enqueue(api().forgotPassword(email), "forgot_password", helper);
    }

    public void surveyListing(String token, String version, ApiResponseHelper helper) {
        enqueue(api().surveyListing(token, version), "survey", helper);
    }

    public void resetPassword(String token, String oldPassword, String newPassword, ApiResponseHelper helper) {
        enqueue(api().resetPassword(token, oldPassword, newPassword), "reset_password", helper);
    }

    /* the picture goes as a file part when a path is given */
    public void saveProfile(String token, String name, String imagePath, ApiResponseHelper helper) {
        // A null image is left out of the request entirely, since Retrofit omits a null @Part, so
        // the profile is sent without a picture part.
        MultipartBody.Part image = null;
        if (imagePath != null && !imagePath.equals("")) {
            File file = new File(imagePath);
            // The file is sent under the form field "image" with its own file name; its bytes are
            // read when the request is written, not here.
            image = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        enqueue(api().saveProfile(RequestBody.create(TEXT, token), RequestBody.create(TEXT, name), image), "save_profile", helper);
    }

    /**
     * The token, the save id and the survey id must be non-null, because each is turned into a
     * text RequestBody here; answers become one part per map key and files are sent as given.
     */
    public void saveSurvey(String token, String saveId, String surveyId, Map<String, RequestBody> answers, ArrayList<MultipartBody.Part> files, ApiResponseHelper helper) {
        enqueue(api().saveSurvey(RequestBody.create(TEXT, token), RequestBody.create(TEXT, saveId), RequestBody.create(TEXT, surveyId), answers, files), "save_survey", helper);
    }

    /**
     * The lookup, the token and the search term go as three form fields.
     */
    public void searchField(String lookup, String token, String search, ApiResponseHelper helper) {
        enqueue(api().searchField(lookup, token, search), "search", helper);
    }
}
