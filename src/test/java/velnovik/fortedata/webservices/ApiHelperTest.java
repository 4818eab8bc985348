/*
 * Calls ApiHelper against the stub server: login, survey listing, saving and then updating a
 * response, and field search. The call helper turns the callback API into a blocking call. It
 * waits until either callback has fired, then checks the reply arrived under the expected tag.
 * Finally it parses the JSON body into the given model class. The save test also reads the files
 * the stub wrote under server.out to confirm the stored answers and uploads.
 */
package velnovik.fortedata.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import velnovik.fortedata.StubServer;
import velnovik.fortedata.utils.AESCrypt;
import velnovik.fortedata.utils.SyncUtil;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.login.LoginResponse;
import velnovik.fortedata.webservices.model.survey.AddSurveyResponse;
import velnovik.fortedata.webservices.model.survey.SearchResponse;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    @Rule
    public final StubServer server = new StubServer();



    /* the reply of one call, after checking the tag it came with */
    private static <T> T call(String tag, Class<T> type, Consumer<ApiResponseHelper> request) throws InterruptedException {
        // Slot 0 holds the response and slot 1 the tag, or "failure " plus the message; the wait
        // ends on either callback, so a failure makes the tag check fail and show the message.
        final Object[] result = new Object[2];
        request.accept(new ApiResponseHelper() {
            @Override
            public void onSuccess(Response<JsonElement> response, String tag) {
                result[0] = response;
                result[1] = tag;
            }

            @Override
            public void onFailure(String message) {
                result[1] = "failure " + message;
            }
        });
        StubServer.await(() -> result[1] != null);
        assertEquals(tag, result[1]);
        // The JsonElement body is parsed by Gson into the requested model; a failure never reaches
        // this line because the tag check fails first.
        return new Gson().fromJson(((Response<JsonElement>) result[0]).body(), type);
    }

    private static RequestBody text(String value) throws Exception {
        // Each text part is encrypted with SyncUtil.ENCRYPT_KEY before being sent as a form-data
        // body, so the stub sees the same encoding as the app's saves.
        return RequestBody.create(MediaType.parse("multipart/form-data"), AESCrypt.encrypt(SyncUtil.ENCRYPT_KEY, value));
    }

    @Test
    public void logsInOnlyWithTheRightPassword() throws Exception {
        // A wrong password still arrives through onSuccess under the login tag; only its success
        // flag is false.
        LoginResponse wrong = call("login", LoginResponse.class, h -> new ApiHelper().login("ana@acme.test", "nope", "14", "Forte", h));
        assertFalse(wrong.getSuccess());

        LoginResponse right = call("login", LoginResponse.class, h -> new ApiHelper().login("ana@acme.test", "secret1", "14", "Forte", h));
        assertTrue(right.getSuccess());
        assertEquals("Ana Field", right.getProfile().getName());
        assertEquals("Acme", right.getProfile().getCompany());
        assertEquals("Yes", right.getLang().getYes());
    }

    @Test
    public void listsSurveysSavesAResponseThenUpdatesItAndSearches() throws Exception {
        String token = call("login", LoginResponse.class, h -> new ApiHelper().login("ana@acme.test", "secret1", "14", "Forte", h)).getToken();

        SurveyResponse listing = call("survey", SurveyResponse.class, h -> new ApiHelper().surveyListing(token, "14", h));
        assertTrue(listing.getSuccess());
        assertEquals("You have 3 surveys.", listing.getResponse());
        // The second survey in the listing is used; its first section's second group has the
        // select question at index 6.
        SurveyResponse.Survey inspection = listing.getSurveys().get(1);
        assertEquals(2, inspection.getSections().size());
        SurveyResponse.Question region = inspection.getSections().get(0).getGroups().get(1).getQuestions().get(6);
        assertEquals("select", region.getType());
        assertEquals("Coast", region.getOptions().get(1).getOptions().get(2).toString());
        // The nested options are parsed into an ArrayList, and the third entry of the second
        // option group reads "Coast".
        assertTrue(region.getOptions() instanceof ArrayList);
        assertEquals("facilities", listing.getData().get(0).getName());

        File photo = File.createTempFile("photo", ".jpg");
        // The photo holds exactly 3 bytes, so the stored upload can be matched by its length.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Map<String, RequestBody> answers = new HashMap<>();
        answers.put("answer_1001", text("Anna"));
        // A multi-select answer is sent as one indexed key per chosen value, here answer_1002[0]
        // and answer_1002[1].
        answers.put("answer_1002[0]", text("1"));
        answers.put("answer_1002[1]", text("3"));
        ArrayList<MultipartBody.Part> files = new ArrayList<>();
        files.add(MultipartBody.Part.createFormData("answer_2022", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo)));
        // An empty save id creates a new response; the server returns the save id that names its
        // folder under responses.
        AddSurveyResponse saved = call("save_survey", AddSurveyResponse.class, h -> new ApiHelper().saveSurvey(token, "", "101", answers, files, h));
        assertTrue(saved.getSuccess());

        File folder = new File(server.out, "responses/" + saved.getSave_id());
        JsonObject stored = new Gson().fromJson(new String(Files.readAllBytes(new File(folder, "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals("Anna", stored.getAsJsonObject("answers").get("answer_1001").getAsString());
        assertEquals("3", stored.getAsJsonObject("answers").get("answer_1002[1]").getAsString());
        assertEquals(3, new File(folder, stored.getAsJsonObject("files").get("answer_2022").getAsString()).length());

        answers.put("answer_1001", text("Anne"));
        // Passing the returned save id back, with no files, must update the same folder; only
        // answer_1001 changes in the reused map.
        AddSurveyResponse updated = call("save_survey", AddSurveyResponse.class, h -> new ApiHelper().saveSurvey(token, saved.getSave_id(), "101", answers, new ArrayList<>(), h));
        assertEquals(saved.getSave_id(), updated.getSave_id());
        stored = new Gson().fromJson(new String(Files.readAllBytes(new File(folder, "response.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals("Anne", stored.getAsJsonObject("answers").get("answer_1001").getAsString());

        // Searching "cities" for "spring" returns two entries, the second being "Spring Valley";
        // the same search with a bad token still replies under the search tag with success false.
        SearchResponse search = call("search", SearchResponse.class, h -> new ApiHelper().searchField("cities", token, "spring", h));
        assertEquals(2, search.getData().size());
        assertEquals("Spring Valley", search.getData().get(1).getName());
        SearchResponse badToken = call("search", SearchResponse.class, h -> new ApiHelper().searchField("cities", "bad", "spring", h));
        assertFalse(badToken.getSuccess());
    }
}
