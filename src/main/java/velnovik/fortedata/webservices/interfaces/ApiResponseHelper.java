package velnovik.fortedata.webservices.interfaces;

import com.google.gson.JsonElement;

import retrofit2.Response;

/**
 * Told how a server call ended: the reply with the tag of the call, or the failure.
 */
public interface ApiResponseHelper {

    void onSuccess(Response<JsonElement> response, String tag);

    void onFailure(String message);
}
