/*
 * Each method maps to a POST relative to ApiClient's base URL. The form-encoded calls send plain
 * string fields, and the two multipart calls send RequestBody parts. Every reply is left as a raw
 * JsonElement for the caller to convert into a model.
 */
package velnovik.fortedata.webservices.interfaces;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The survey server's calls.
 */
public interface WebApi {

    @FormUrlEncoded
    @POST("login")
    Call<JsonElement> login(@Field("email") String email, @Field("password") String password, @Field("app_version") String appVersion, @Field("app_name") String appName);

    @FormUrlEncoded
    @POST("forgot_password")
    Call<JsonElement> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("survey_listing")
    Call<JsonElement> surveyListing(@Field("token") String token, @Field("version") String version);

    @FormUrlEncoded
    @POST("reset_password")
    Call<JsonElement> resetPassword(@Field("token") String token, @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    @FormUrlEncoded
    @POST("search")
    Call<JsonElement> searchField(@Field("lookup") String lookup, @Field("token") String token, @Field("search") String search);

    /* image is null when no new picture was picked */
    @Multipart
    @POST("save_profile")
    Call<JsonElement> saveProfile(@Part("token") RequestBody token, @Part("name") RequestBody name, @Part MultipartBody.Part image);

    @Multipart
    @POST("save_survey")
    Call<JsonElement> saveSurvey(@Part("token") RequestBody token, @Part("save_id") RequestBody saveId, @Part("survey_id") RequestBody surveyId, @PartMap Map<String, RequestBody> answers, @Part List<MultipartBody.Part> files);
}
