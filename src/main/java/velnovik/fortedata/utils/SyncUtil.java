/*
 * Uploads surveys saved offline to the server, one survey at a time. getAllSurveyOffline loads the
 * survey rows that the database helper returns for "0", resets the position and passes the first
 * row to makeData. makeData turns each answer row into form fields (mostly encrypted with
 * AESCrypt) or file parts, and saveSyncSurvey adds date fields and posts them with Retrofit. On
 * success, the response callback updates the database, stores the server's save id, advances
 * checkSurveyPos and calls makeData for the next row. This continues the chain across asynchronous
 * callbacks, with all progress held in the static fields of syncSurvey.
 */
package velnovik.fortedata.utils;

import android.content.Context;
import android.util.Log;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.database.OfflineModel;
import velnovik.fortedata.webservices.ApiClient;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.interfaces.WebApi;
import velnovik.fortedata.webservices.model.survey.AddSurveyResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncUtil {
    /**
     * Key passed to AESCrypt.encrypt for every text, gps, checkbox and gps_val answer.
     */
    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";


    public static class syncSurvey {
        public static ApiResponseHelper apiResponseHelper;
        public static MySQLiteHelper mySQLiteHelper;
        /**
         * One map per pending survey, as returned by getAllSurveyIdOffline. Each map is passed on
         * unchanged to makeData and to saveSyncSurvey.
         */
        public static ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        public static String token = "";
        /**
         * Index into arrayList of the survey currently being uploaded. It is reset to 0 on each
         * new run and increased only after a successful upload.
         */
        public static int checkSurveyPos = 0;
        /**
         * True from the first upload until the last survey succeeds. While it is true,
         * getAllSurveyOffline returns at once. A failed upload stops the chain and sets it false.
         */
        public static boolean syncRunning = false;

        /**
         * The token and helper are read fresh on every run that starts. A call made while a run is
         * in progress is ignored and gets no callback.
         */
        public static void getAllSurveyOffline(Context mycontext, ApiResponseHelper apiResponseHelper) {
            if (!syncRunning) {
                token = CoreApp.appPreference.getPrefString(mycontext, "token");
                mySQLiteHelper = new MySQLiteHelper(mycontext);
                arrayList = mySQLiteHelper.getAllSurveyIdOffline("0");
                checkSurveyPos = 0;
                Log.e("syncsizearr", "syncsizearr"+arrayList.size()+" "+checkSurveyPos);
                if (arrayList.size() > 0) {
                    syncRunning = true;
                    syncSurvey.makeData(arrayList.get(checkSurveyPos), apiResponseHelper);
                } else {
                    // Upload failures are recorded in the database and reported to the helper.
                    apiResponseHelper.onFailure("no item");
                }
            }
        }

        /**
         * Builds the request for one survey. params collects text fields keyed by field name, and
         * multiParts collects file uploads. Because params is a HashMap, two rows that produce the
         * same key leave only the later value.
         */
        public static void makeData(HashMap<String, String> surveyData, ApiResponseHelper apiResponseHelper) {
            ArrayList<OfflineModel> offlineModels = mySQLiteHelper.getAllSurveyOffline(surveyData);
            Map<String, RequestBody> params = new HashMap<>();
            ArrayList<MultipartBody.Part> multiParts = new ArrayList<>();
            Log.e("syncsizeoff", "syncsizeoff"+offlineModels.size());
            if (offlineModels.size() > 0) {
                for (int k = 0; k < offlineModels.size(); k++) {
                    Log.e("question_answer", "question_answer" + offlineModels.get(k).getQuestionAnswer());

                    // Answers that are empty strings are left out of the request.
                    if (!offlineModels.get(k).getQuestionAnswer().equalsIgnoreCase("")) {
                        // For these types the answer holds a file path, not a value.
                        if (offlineModels.get(k).getQuestionType().equalsIgnoreCase("image") || offlineModels.get(k).getQuestionType().equalsIgnoreCase("image_geo") || offlineModels.get(k).getQuestionType().equalsIgnoreCase("file") || offlineModels.get(k).getQuestionType().equalsIgnoreCase("audio") || offlineModels.get(k).getQuestionType().equalsIgnoreCase("video") || offlineModels.get(k).getQuestionType().equalsIgnoreCase("drawing")) {
                            String type = "image";
                            if (!offlineModels.get(k).getQuestionType().equalsIgnoreCase("image_geo")) {
                                type = offlineModels.get(k).getQuestionType();
                            }
                            File file = new File(offlineModels.get(k).getQuestionAnswer());
                            Log.e("fileexist", "fileexist" + file.exists() + " " + file);
                            // A path whose file no longer exists is skipped and nothing is sent
                            // for it.
                            if (file.exists()) {
                                // The part name is "answer_" plus the question id, so question 12
                                // is sent as "answer_12".
                                multiParts.add(MultipartBody.Part.createFormData("answer_" + offlineModels.get(k).getQuestionId(),
                                        file.getName(), RequestBody.create(
                                                MediaType.parse(type + "/*"),
                                                file)));
                            }
                        } else {
                            if (offlineModels.get(k).getQuestionType().equalsIgnoreCase("gps")) {
                                // If encryption throws GeneralSecurityException, the plain answer
                                // is sent under the same key, so the field is still present.
                                try {
                                    params.put("answer_" + offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(k).getQuestionAnswer())));
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    params.put("answer_" + offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    offlineModels.get(k).getQuestionAnswer()));
                                }
                            } else if (offlineModels.get(k).getQuestionType().equalsIgnoreCase("checkbox")) {
                                Log.e("questionarr","questionarr"+offlineModels.get(k).getQuestionAnswer().split(","));
                                // Each checked choice becomes an indexed field. Question 7 with
                                // two choices gives "answer_7[0]" and "answer_7[1]".
                                for (int j = 0; j < offlineModels.get(k).getCheckAnswer().size(); j++) {
                                    Log.e("arrayval", "arrayval  " + RequestBody.create(
                                            MediaType.parse("multipart/form-data"),
                                            String.valueOf(offlineModels.get(k).getCheckAnswer().get(j))));
                                    try {
                                        params.put("answer_" + offlineModels.get(k).getQuestionId() + "[" + j + "]"
                                                , RequestBody.create(
                                                        MediaType.parse("multipart/form-data"),
                                                        AESCrypt.encrypt(ENCRYPT_KEY,String.valueOf(offlineModels.get(k).getCheckAnswer().get(j)))));
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                        params.put("answer_" + offlineModels.get(k).getQuestionId() + "[" + j + "]"
                                                , RequestBody.create(
                                                        MediaType.parse("multipart/form-data"),
                                                        String.valueOf(offlineModels.get(k).getCheckAnswer().get(j))));
                                    }
                                }
                            } else if (offlineModels.get(k).getQuestionType().equalsIgnoreCase("gps_val")) {
                                try {
                                    params.put(offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(k).getQuestionAnswer())));
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    params.put(offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    offlineModels.get(k).getQuestionAnswer()));
                                }

                            } else {
                                // Every other type is sent as one encrypted text field, with the
                                // same plain-text fallback on encryption failure.
                                try {
                                    params.put("answer_" + offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    AESCrypt.encrypt(ENCRYPT_KEY, offlineModels.get(k).getQuestionAnswer())));
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                    params.put("answer_" + offlineModels.get(k).getQuestionId()
                                            , RequestBody.create(
                                                    MediaType.parse("multipart/form-data"),
                                                    offlineModels.get(k).getQuestionAnswer()));
                                }
                            }
                        }
                    }
                }

                // The survey id comes from the first row. The save id is always "" when called
                // from here.
                syncSurvey.saveSyncSurvey(token, "", offlineModels.get(0).getSurveyId(), params, multiParts, surveyData, offlineModels, apiResponseHelper);
            }
        }

        /**
         * Holds the sync time for the upload in progress; it is overwritten on every upload.
         */
        static String syncSurveyTime = "";

        /**
         * Sends one survey and, on success, moves the chain on. surveyData must contain
         * "start_date_time" and "save_date_time", even if empty, or get() returns null and the
         * check throws.
         */
        public static void saveSyncSurvey(final String token, String saveId, final String surveyId, final Map<String, RequestBody> params, final ArrayList<MultipartBody.Part> multipartsMultiple, final HashMap<String, String> surveyData, final ArrayList<OfflineModel> offlineModelsCheck, final ApiResponseHelper apiResponseHelper) {
            Log.e("syncstarted", "syncstarted");
            // start_date_time must be epoch milliseconds as a string. It is formatted with
            // Constants.sdf; if parsing fails the exception is swallowed and "_date_start" is left
            // out.
            if (!surveyData.get("start_date_time").equalsIgnoreCase("")) {
                try {
                    params.put("_date_start", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(surveyData.get("start_date_time"))))));
                } catch (Exception e) {
                }
            }
            // Same handling as the start time, for the save time sent as "_date_save".
            if (!surveyData.get("save_date_time").equalsIgnoreCase("")) {
                try {
                    params.put("_date_save", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(surveyData.get("save_date_time"))))));
                } catch (Exception e) {
                }
            }
            // The sync time is the current clock time in milliseconds, formatted the same way as
            // the other two dates.
            syncSurveyTime = "" + System.currentTimeMillis();
            if (!syncSurveyTime.equalsIgnoreCase("")) {
                try {
                    params.put("_date_sync", RequestBody.create(MediaType.parse("multipart/form-data"), Constants.sdf.format(new Date(Long.parseLong(syncSurveyTime)))));
                } catch (Exception e) {
                }
            }
            // Token, save id and survey id travel as their own parts, separate from the answer
            // map.
            RequestBody rToken = RequestBody.create(MediaType.parse("multipart/form-data"), token);
            RequestBody rSaveId = RequestBody.create(MediaType.parse("multipart/form-data"), saveId);
            RequestBody rSurveyId = RequestBody.create(MediaType.parse("multipart/form-data"), surveyId);
            WebApi api = ApiClient.getClient().create(WebApi.class);
            retrofit2.Call<JsonElement> call = api.saveSurvey(rToken, rSaveId, rSurveyId, params, multipartsMultiple);
            // enqueue runs the call asynchronously, so this method returns before the upload
            // finishes and the chain continues only from the callback.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // A missing body parses to null and is handled by the outer else branch as a
                    // failure.
                    AddSurveyResponse saveSurveyResponse = new Gson().fromJson(response.body(), AddSurveyResponse.class);
                    if (saveSurveyResponse != null) {
                        if (saveSurveyResponse.getSuccess()) {
                            // On success, the stored error text is cleared and the survey's
                            // offline rows are updated through the helper.
                            mySQLiteHelper.addSurveyError(surveyData, "");
                            mySQLiteHelper.updateSurveyIdOffline(surveyData, "0");
                            mySQLiteHelper.updateSurveyOffline(surveyData, "0");
                            // The save-id record takes its section, group, date and time from the
                            // first answer row, sets status "1", and stores the save_id returned
                            // by the server.
                            HashMap<String,String> saveIdData=new HashMap<>();
                            saveIdData.put("survey_id",surveyId);
                            saveIdData.put("section_id",offlineModelsCheck.get(0).getSectionId());
                            saveIdData.put("group_id",offlineModelsCheck.get(0).getGroupId());
                            saveIdData.put("status","1");
                            saveIdData.put("date",offlineModelsCheck.get(0).getDate());
                            saveIdData.put("time",offlineModelsCheck.get(0).getTime());
                            mySQLiteHelper.addSurveySaveId(saveIdData,saveSurveyResponse.getSave_id());
                            // onSuccess fires once for each uploaded survey, all with the tag
                            // "sync_survey".
                            apiResponseHelper.onSuccess(response, "sync_survey");
                            checkSurveyPos++;
                            Log.e("checkpos","checkpos"+checkSurveyPos);
                            // With three pending surveys, the third success raises checkSurveyPos
                            // to 3. Since 3 is not less than the size, syncRunning is cleared and
                            // the run ends.
                            if (arrayList.size() > checkSurveyPos) {
                                syncSurvey.makeData(arrayList.get(checkSurveyPos), apiResponseHelper);
                            } else {
                                syncRunning = false;
                            }
                        } else {
                            // A server-side failure records the error and ends the chain.
                            Log.e("syncfailure", "syncfailure");
                            mySQLiteHelper.addSurveyError(surveyData, "Failed to sync the survey with server.");
                            syncRunning = false;
                            apiResponseHelper.onFailure("Failed to sync the survey with server.");
                        }
                    } else {
                        mySQLiteHelper.addSurveyError(surveyData, "Failed to sync the survey with server.");
                        syncRunning = false;
                        apiResponseHelper.onFailure("Failed to sync the survey with server.");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.e("Login_Exp", "//" + t.getMessage());
                    Log.e("syncfailure", "syncfailure");
                    mySQLiteHelper.addSurveyError(surveyData, "Failed to sync the survey with server.");
                    syncRunning = false;
                    apiResponseHelper.onFailure("Failed to sync the survey with server.");
                }
            });
        }
    }

}
