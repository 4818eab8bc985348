/*
 * Stores survey answers on the device in SQLite and reads them back, across six tables that are
 * linked only by matching text values. A submission is identified by its survey id, a status
 * string and a time string, and nearly every read, update and delete filters on those three, with
 * section, group and question ids narrowing further. addMultipleSurveyOffline writes one
 * SurveyList header row, one OfflineSurvey row per question and the CheckAnswer rows for each
 * question, and updateMultipleSurveyOffline moves all three from one status to another. Readers
 * fill OfflineModel and SurveyModel objects by column position, so the column order in onCreate
 * must stay in step with every getString and getInt index. Notes, errors and save ids sit in their
 * own tables under the same survey, status and time keys.
 */
package velnovik.fortedata.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import velnovik.fortedata.models.SurveyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends SQLiteOpenHelper, so the database file is created or upgraded lazily on the first
 * getWritableDatabase call, not in the constructor. Methods that take an SQLiteDatabase parameter
 * never close it, leaving that to the caller; methods that open their own handle either close it
 * before returning or leave it open for the helper to hand out again.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    public Context ctx;
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file runs
     * onCreate, and a file with a lower stored version runs onUpgrade with that stored value as
     * oldVersion.
     */
    private static final int DATABASE_VERSION = 4; 
    private static final String DATABASE_NAME = "ForteData.sqlite";   

    /**
     * These three keys are public, so callers can read the start, save and sync values out of the
     * maps that getAllSurveyIdOffline returns.
     */
    public static final String KEY_START_DATE_TIME = "start_date_time";
    public static final String KEY_SAVE_DATE_TIME = "save_date_time";
    public static final String KEY_SYNC_DATE_TIME = "sync_date_time";

    /**
     * Column name strings shared by the CREATE statements, the selection clauses and the HashMap
     * keys passed in and out, so any map handed to this class must use these same strings as keys.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_SURVEY_ID = "survey_id";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_GROUP_ID = "group_id";

    private static final String KEY_QUESTION_ID = "question_id";
    private static final String KEY_QUESTION_TYPE = "question_type";
    private static final String KEY_QUESTION_NAME = "question_name";
    private static final String KEY_QUESTION_ANSWER = "question_answer";
    private static final String KEY_QUESTION_CHILD_ID = "question_child_id";
    private static final String KEY_FILE_DURATION = "file_duration";
    private static final String KEY_FILE_SIZE = "file_size";

    /**
     * check_answer_id holds the composite key built in addMultipleSurveyOffline and
     * check_answer_val holds one selected value, so a question with several selected values has
     * several rows.
     */
    private static final String KEY_CHECK_ANSWER_ID = "check_answer_id";
    private static final String KEY_CHECK_ANSWER_VAL = "check_answer_val";

    private static final String KEY_REQUIRED = "required";
    private static final String KEY_CHECK_ANSWER = "check_answer";
    private static final String KEY_ANSWER_MIN = "answer_min";
    private static final String KEY_ANSWER_MAX = "answer_max";


    /**
     * The literal status values in this class are "0", "1", "2" and "3". Time holds a millisecond
     * count as a decimal string, which addMultipleSurveyOffline and addSurveyNote parse with
     * Long.parseLong.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATE = "date";  
    private static final String KEY_TIME = "time";
    private static final String KEY_NOTE = "note";
    private static final String KEY_ERROR = "error";

    private static final String KEY_SAVE_ID = "save_id";

    // Table Names
    private static final String TABLE_OFFLINE_SURVEY = "OfflineSurvey";
    private static final String TABLE_CHECK_ANSWER = "CheckAnswer";
    private static final String TABLE_SURVEY_LIST = "SurveyList";
    private static final String TABLE_SURVEY_NOTE = "SurveyNote";
    private static final String TABLE_SURVEY_SAVE_ID = "SurveySaveId";

    private static final String TABLE_SURVEY_ERROR = "SurveyError";

    // OfflineSurvey Table - column names
    private static final String[] COLUMNSURVEYSOFFLINE = { KEY_ID, KEY_SURVEY_ID, KEY_SECTION_ID, KEY_GROUP_ID, KEY_QUESTION_ID, KEY_QUESTION_TYPE, KEY_QUESTION_NAME, KEY_QUESTION_ANSWER, KEY_QUESTION_CHILD_ID, KEY_FILE_DURATION, KEY_FILE_SIZE, KEY_CHECK_ANSWER, KEY_REQUIRED, KEY_ANSWER_MIN, KEY_ANSWER_MAX, KEY_STATUS, KEY_DATE, KEY_TIME };

    // CheckAnswer Table - column names
    private static final String[] COLUMNCHECKANSWER = { KEY_ID, KEY_CHECK_ANSWER_ID, KEY_CHECK_ANSWER_VAL, KEY_STATUS, KEY_DATE, KEY_TIME, KEY_SURVEY_ID };

    // SurveyList Table - column names
    private static final String[] COLUMNSURVEYSLIST = { KEY_ID, KEY_SURVEY_ID, KEY_SECTION_ID, KEY_GROUP_ID, KEY_STATUS, KEY_DATE, KEY_TIME, KEY_START_DATE_TIME, KEY_SAVE_DATE_TIME, KEY_SYNC_DATE_TIME };

    // SurveyNote Table - column names
    private static final String[] COLUMNSURVEYSNOTE = { KEY_ID, KEY_SURVEY_ID, KEY_SECTION_ID, KEY_GROUP_ID, KEY_NOTE, KEY_STATUS, KEY_DATE, KEY_TIME };

    //SurveyError Table - column names
    private static final String[] COLUMNSURVEYSERROR = { KEY_ID, KEY_SURVEY_ID, KEY_SECTION_ID, KEY_GROUP_ID, KEY_ERROR, KEY_STATUS, KEY_DATE, KEY_TIME };

    //SurveySaveId Table - column names
    private static final String[] COLUMNSURVEYSAVEID = { KEY_ID, KEY_SURVEY_ID, KEY_SECTION_ID, KEY_GROUP_ID, KEY_SAVE_ID, KEY_STATUS, KEY_DATE, KEY_TIME };

    private SQLiteDatabase mDataBase;

    /**
     * Only records the name and version; no table exists until a database is first opened.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions the readers use: 1 survey_id, 4 question_id, 5
        // question_type, 6 question_name, 7 question_answer, 8 question_child_id, 11 check_answer,
        // 12 to 14 required and the answer bounds, 16 date and 17 time.
        String CREATE_TRACKER_ANSWER_TABLE = "CREATE TABLE "+TABLE_OFFLINE_SURVEY+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_QUESTION_ID+" TEXT, "+KEY_QUESTION_TYPE+" TEXT, "+KEY_QUESTION_NAME+" TEXT, "+KEY_QUESTION_ANSWER+" TEXT, "+KEY_QUESTION_CHILD_ID+" INTEGER, "+KEY_FILE_DURATION+" TEXT, "+KEY_FILE_SIZE+" TEXT, "+KEY_CHECK_ANSWER+" TEXT, "+KEY_REQUIRED+" INTEGER, "+KEY_ANSWER_MIN+" INTEGER, "+KEY_ANSWER_MAX+" INTEGER, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
        db.execSQL(CREATE_TRACKER_ANSWER_TABLE); 

        // CheckAnswer puts survey_id last, at index 6, so its value column check_answer_val sits
        // at index 2, which getCheckAnswerOffline reads.
        String CREATE_CHECK_ANSWER_TABLE = "CREATE TABLE "+TABLE_CHECK_ANSWER+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_CHECK_ANSWER_ID+" TEXT, "+KEY_CHECK_ANSWER_VAL+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT, "+KEY_SURVEY_ID+" TEXT)";
        db.execSQL(CREATE_CHECK_ANSWER_TABLE); 
        
        // SurveyList holds the submission headers. Indices 7 to 9 carry the start, save and sync
        // strings read by getAllSurveyIdOffline and getSurveyOnlineOffline.
        String CREATE_SURVEY_LIST_TABLE = "CREATE TABLE "+TABLE_SURVEY_LIST+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT, "+KEY_START_DATE_TIME+" TEXT, "+KEY_SAVE_DATE_TIME+" TEXT, "+KEY_SYNC_DATE_TIME+" TEXT)";
        db.execSQL(CREATE_SURVEY_LIST_TABLE);

        // SurveyNote, SurveyError and SurveySaveId share one layout with their payload at index 4,
        // which getDraftNote, getDraftError and getSurveySaveId read.
        String CREATE_SURVEY_NOTE_TABLE = "CREATE TABLE "+TABLE_SURVEY_NOTE+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_NOTE+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
        db.execSQL(CREATE_SURVEY_NOTE_TABLE);

        String CREATE_SURVEY_ERROR_TABLE = "CREATE TABLE "+TABLE_SURVEY_ERROR+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_ERROR+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
        db.execSQL(CREATE_SURVEY_ERROR_TABLE);

        String CREATE_SURVEY_SAVE_ID_TABLE = "CREATE TABLE "+TABLE_SURVEY_SAVE_ID+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_SAVE_ID+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
        db.execSQL(CREATE_SURVEY_SAVE_ID_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only for files older than version 4. These three tables are dropped and built again
        // with the current layout, which discards their rows, while OfflineSurvey, CheckAnswer and
        // SurveyNote keep their data. An upgrade from version 4 or later changes nothing.
        if(oldVersion < 4){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_ERROR);
            String CREATE_SURVEY_ERROR_TABLE = "CREATE TABLE "+TABLE_SURVEY_ERROR+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_ERROR+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
            db.execSQL(CREATE_SURVEY_ERROR_TABLE);

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_SAVE_ID);
            String CREATE_SURVEY_SAVE_ID_TABLE = "CREATE TABLE "+TABLE_SURVEY_SAVE_ID+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_SAVE_ID+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT)";
            db.execSQL(CREATE_SURVEY_SAVE_ID_TABLE);

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_LIST);
            String CREATE_SURVEY_LIST_TABLE = "CREATE TABLE "+TABLE_SURVEY_LIST+" ( "+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_SURVEY_ID+" TEXT, "+KEY_SECTION_ID+" TEXT, "+KEY_GROUP_ID+" TEXT, "+KEY_STATUS+" TEXT, "+KEY_DATE+" TEXT, "+KEY_TIME+" TEXT, "+KEY_START_DATE_TIME+" TEXT, "+KEY_SAVE_DATE_TIME+" TEXT, "+KEY_SYNC_DATE_TIME+" TEXT)";
            db.execSQL(CREATE_SURVEY_LIST_TABLE);
        }
    }

    /**
     * Closes mDataBase when it is set, then lets SQLiteOpenHelper close the database it opened for
     * getWritableDatabase.
     */
    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Upserts one answer row keyed on survey, section, group and question ids only. Status, date,
     * time and question_name are not written, so an inserted row leaves them NULL and an update
     * keeps their old values; check_answer is set to an empty string, replacing any composite key
     * stored earlier.
     */
    public void addSurveyOffline(OfflineModel fm) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_ID, fm.getSurveyId());
        values.put(KEY_SECTION_ID, fm.getSectionId());
        values.put(KEY_GROUP_ID, fm.getGroupId());
        values.put(KEY_QUESTION_ID, fm.getQuestionId());
        values.put(KEY_QUESTION_TYPE, fm.getQuestionType());
        values.put(KEY_QUESTION_ANSWER, fm.getQuestionAnswer());
        values.put(KEY_QUESTION_CHILD_ID, fm.getQuestionChildId());
        values.put(KEY_FILE_DURATION, fm.getFileDuration());
        values.put(KEY_FILE_SIZE, fm.getFileSize());
        values.put(KEY_CHECK_ANSWER, "");

        values.put(KEY_REQUIRED, fm.getRequired());
        values.put(KEY_ANSWER_MIN, fm.getAnswerMin());
        values.put(KEY_ANSWER_MAX, fm.getAnswerMax());

        // Any existing row with the same four ids is overwritten whatever its status or time, and
        // every matching row is updated, not only the first.
        Cursor cursor = db.query(TABLE_OFFLINE_SURVEY, COLUMNSURVEYSOFFLINE, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(fm.getSectionId()), String.valueOf(fm.getGroupId()), String.valueOf(fm.getQuestionId())}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_OFFLINE_SURVEY, values, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(fm.getSectionId()), String.valueOf(fm.getGroupId()), String.valueOf(fm.getQuestionId())});

        }
        else
        {
            // inserting row
            db.insert(TABLE_OFFLINE_SURVEY, null, values);
        }
        cursor.close();
        // Closes the handle from getWritableDatabase; the next call on this helper opens the
        // database again.
        db.close(); // Closing database connection
    }

    /**
     * Upserts the SurveyList header for one submission, matching on survey, section, group, status
     * and time. Saving the same submission again under the same status and time therefore rewrites
     * its dates instead of adding a second header. Uses the caller's db and leaves it open.
     */
    public void addMultipleSurveyIdOffline(SQLiteDatabase db, OfflineModel fm, String status, String time, String date, String startDateTime, String saveDateTime, String syncDateTime) {

        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_ID, fm.getSurveyId());
        values.put(KEY_SECTION_ID, fm.getSectionId());
        values.put(KEY_GROUP_ID, fm.getGroupId());
        values.put(KEY_STATUS, status);
        values.put(KEY_TIME, time);
        values.put(KEY_DATE, date);
        values.put(KEY_START_DATE_TIME, startDateTime);
        values.put(KEY_SAVE_DATE_TIME, saveDateTime);
        values.put(KEY_SYNC_DATE_TIME, syncDateTime);

        Cursor cursor = db.query(TABLE_SURVEY_LIST, COLUMNSURVEYSLIST, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(fm.getSectionId()), String.valueOf(fm.getGroupId()), String.valueOf(status), String.valueOf(time)}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_LIST, values, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(fm.getSectionId()), String.valueOf(fm.getGroupId()), String.valueOf(status), String.valueOf(time)});

        }
        else
        {
            // inserting row
            db.insert(TABLE_SURVEY_LIST, null, values);
        }

        cursor.close();

    }

    /**
     * Saves a whole submission in one pass. fm, when not null, is appended to arrayFm, so the
     * caller's list grows. The first element supplies the ids for the SurveyList header, and each
     * element becomes one OfflineSurvey row plus its CheckAnswer rows, all under the same status
     * and time. With an empty list and a null fm, nothing is written and the database is only
     * closed.
     */
    public void addMultipleSurveyOffline(ArrayList<OfflineModel> arrayFm, OfflineModel fm, String status, String time, String startDateTime, String saveDateTime, String syncDateTime) {

        SQLiteDatabase db = this.getWritableDatabase();

        if(fm != null){
            arrayFm.add(fm);
        }

        // date stays empty only when there are no models, in which case the loop below does not
        // run either.
        String date = "";

        if(arrayFm.size() > 0){

            // time must be a decimal millisecond count, or Long.parseLong throws
            // NumberFormatException, which this method does not catch. For example, "60000" is one
            // minute after the epoch and is formatted in the device's default time zone as
            // MM-dd-yyyy HH:mm:ss.
            Date dateShow = new Date(Long.parseLong(time));
            date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(dateShow);

            // Only element 0's section and group go into the header, so a list spanning several
            // sections still gets one header row.
            addMultipleSurveyIdOffline(db, arrayFm.get(0), status, time, date, startDateTime, saveDateTime, syncDateTime);
        }

        for (int i=0;i<arrayFm.size();i++){

            OfflineModel fmData = arrayFm.get(i);

            ContentValues values = new ContentValues();
            values.put(KEY_SURVEY_ID, fmData.getSurveyId());
            values.put(KEY_SECTION_ID, fmData.getSectionId());
            values.put(KEY_GROUP_ID, fmData.getGroupId());
            values.put(KEY_QUESTION_ID, fmData.getQuestionId());
            values.put(KEY_QUESTION_TYPE, fmData.getQuestionType());
            values.put(KEY_QUESTION_NAME, fmData.getQuestionName());
            values.put(KEY_QUESTION_ANSWER, fmData.getQuestionAnswer());
            values.put(KEY_QUESTION_CHILD_ID, fmData.getQuestionChildId());
            values.put(KEY_FILE_DURATION, fmData.getFileDuration());
            values.put(KEY_FILE_SIZE, fmData.getFileSize());

            Log.e("herechildquestion","childquestion"+fmData.getQuestionChildId() );

            // Composite key joining this answer row to its CheckAnswer rows. For example, survey
            // "5", section "2", group "1" and question "q7" give "5_2_1_q7". It is stored in
            // check_answer and read back from index 11 by the readers.
            String checkAnswerKey = fmData.getSurveyId()+"_"+fmData.getSectionId()+"_"+fmData.getGroupId()+"_"+fmData.getQuestionId();

            Log.e("hereckeycheckanswer","keycheckanswer"+checkAnswerKey );

            values.put(KEY_CHECK_ANSWER, checkAnswerKey);

            values.put(KEY_REQUIRED, fmData.getRequired());
            values.put(KEY_ANSWER_MIN, fmData.getAnswerMin());
            values.put(KEY_ANSWER_MAX, fmData.getAnswerMax());

            values.put(KEY_STATUS, status);
            values.put(KEY_DATE, date);
            values.put(KEY_TIME, time);

            // The match includes status and time, so the same question saved under another status
            // or time gets its own row, while a repeat save under the same pair overwrites.
            Cursor cursor = db.query(TABLE_OFFLINE_SURVEY, COLUMNSURVEYSOFFLINE, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmData.getSurveyId()), String.valueOf(fmData.getSectionId()), String.valueOf(fmData.getGroupId()), String.valueOf(fmData.getQuestionId()), String.valueOf(status), String.valueOf(time)}, null, null, null, null);
            Log.e("herecountsurvey","herecountsurvey"+cursor.getCount());
            if (cursor.getCount() > 0) {

                // updating row
                db.update(TABLE_OFFLINE_SURVEY, values, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmData.getSurveyId()), String.valueOf(fmData.getSectionId()), String.valueOf(fmData.getGroupId()), String.valueOf(fmData.getQuestionId()), String.valueOf(status), String.valueOf(time)});

            }
            else
            {
                // inserting row
                db.insert(TABLE_OFFLINE_SURVEY, null, values);
            }

            cursor.close();

            // Runs after the answer row is written and uses the same db, so every write shares the
            // handle that is closed at the end.
            addCheckAnswerSurveyOffline(db, checkAnswerKey, fmData.getCheckAnswer(), status, time, date, fmData.getSurveyId());

        }

        db.close(); // Closing database connection
    }

    /**
     * Replaces the selected values stored for one question under one status and time. checkAnswer
     * must not be null, because size() is called before anything else. The old rows are deleted
     * first, so values dropped since the last save disappear; if that delete fails, the error is
     * printed and the inserts still run.
     */
    public void addCheckAnswerSurveyOffline(SQLiteDatabase db, String checkAnswerId, ArrayList<String> checkAnswer, String status, String time, String date, String surveyId) {

        Log.e("checkanswern","checkanswern"+checkAnswer.size());

        try
        {
            db.delete(TABLE_CHECK_ANSWER, KEY_CHECK_ANSWER_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{checkAnswerId, status, time});

        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Because the rows were just cleared, each value is inserted once and a repeated value
        // takes the update branch: ["a","b","a"] leaves two rows, a and b.
        for (int i=0;i<checkAnswer.size();i++){

            Log.e("checkanswernew","checkanswernew"+checkAnswer.get(i));

            ContentValues values = new ContentValues();
            values.put(KEY_CHECK_ANSWER_ID, checkAnswerId);
            values.put(KEY_CHECK_ANSWER_VAL, checkAnswer.get(i));
            values.put(KEY_STATUS, status);
            values.put(KEY_TIME, time);
            values.put(KEY_DATE, date);
            values.put(KEY_SURVEY_ID, surveyId);

            Cursor cursor = db.query(TABLE_CHECK_ANSWER, COLUMNCHECKANSWER, KEY_CHECK_ANSWER_ID+" = ? AND "+KEY_CHECK_ANSWER_VAL+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{checkAnswerId, checkAnswer.get(i), String.valueOf(status), String.valueOf(time)}, null, null, null, null);

            if (cursor.getCount() > 0) {

                // updating row
                db.update(TABLE_CHECK_ANSWER, values, KEY_CHECK_ANSWER_ID+" = ? AND "+KEY_CHECK_ANSWER_VAL+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{checkAnswerId, checkAnswer.get(i), String.valueOf(status), String.valueOf(time)});

            }
            else
            {
                // inserting row
                db.insert(TABLE_CHECK_ANSWER, null, values);
            }

            cursor.close();

        }
    }

    /**
     * Upserts the note for a submission keyed on survey id, status and time. Section and group are
     * stored but not matched, so one note row is kept per submission. A time that cannot be parsed
     * only leaves date empty, because the parse error is caught here. The db is left open.
     */
    public void addSurveyNote(OfflineModel fm, String note, String status, String time) {

        SQLiteDatabase db = this.getWritableDatabase();

        String date = "";

        try {

            Date dateShow = new Date(Long.parseLong(time));
            date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(dateShow);


        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_ID, fm.getSurveyId());
        values.put(KEY_SECTION_ID, fm.getSectionId());
        values.put(KEY_GROUP_ID, fm.getGroupId());
        values.put(KEY_NOTE, note);
        values.put(KEY_STATUS, status);
        values.put(KEY_DATE, date);
        values.put(KEY_TIME, time);

        Cursor cursor = db.query(TABLE_SURVEY_NOTE, COLUMNSURVEYSNOTE, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(status), String.valueOf(time)}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_NOTE, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fm.getSurveyId()), String.valueOf(status), String.valueOf(time)});

        }
        else
        {
            // inserting row
            db.insert(TABLE_SURVEY_NOTE, null, values);
        }

        cursor.close();
    }

    /**
     * Moves the SurveyList headers for one survey and time from status to newStatus. Every header
     * matching those three values changes, and the caller's db is left open.
     */
    public void updateMultipleSurveyIdOffline(SQLiteDatabase db, String surveyId, String newStatus, String status, String time) {

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, newStatus);

        Cursor cursor = db.query(TABLE_SURVEY_LIST, COLUMNSURVEYSLIST, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_LIST, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        }

        cursor.close();

    }

    /**
     * Changes a submission's status in SurveyList, then OfflineSurvey, then CheckAnswer, all on
     * one handle that is closed at the end. SurveyNote, SurveyError and SurveySaveId rows keep the
     * old status, so lookups in those tables must still use it.
     */
    public void updateMultipleSurveyOffline(String surveyId, String newStatus, String status, String time) {

        SQLiteDatabase db = this.getWritableDatabase();

        updateMultipleSurveyIdOffline(db, surveyId, newStatus, status, time);

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, newStatus);

        Cursor cursor = db.query(TABLE_OFFLINE_SURVEY, COLUMNSURVEYSOFFLINE, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)}, null, null, null, null);

        // The count only decides whether update runs; nothing is inserted when no row matches.
        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_OFFLINE_SURVEY, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        }

        cursor.close();

        updateCheckAnswerSurveyOffline(db, surveyId, newStatus, status, time);

        db.close(); // Closing database connection
    }

    /**
     * Matches CheckAnswer rows through their own survey_id column rather than the composite key,
     * so the values of every question for this survey, status and time move to newStatus together.
     */
    public void updateCheckAnswerSurveyOffline(SQLiteDatabase db, String surveyId, String newStatus, String status, String time) {

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, newStatus);

        Cursor cursor = db.query(TABLE_CHECK_ANSWER, COLUMNCHECKANSWER, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{surveyId, String.valueOf(status), String.valueOf(time)}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_CHECK_ANSWER, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{surveyId, String.valueOf(status), String.valueOf(time)});

        }

        cursor.close();

    }

    /**
     * Lists one header per distinct time for a status across all surveys. The distinct query
     * groups SurveyList on time, so two headers sharing a time, even for different surveys,
     * collapse into one map. Each map is keyed with the KEY_ constants, which is the form
     * getAllSurveyOffline expects back. The db is left open.
     */
    public ArrayList<HashMap<String, String>> getAllSurveyIdOffline(String status) {
        ArrayList<HashMap<String, String>> fmList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(true, TABLE_SURVEY_LIST, null, KEY_STATUS+" = ? ", new String[] { status }, KEY_TIME, null, null, null);

        Log.e("count","count"+cursor.getCount());

        // moveToFirst returns false on an empty cursor, so no match yields an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> objectFM = new HashMap<String, String>();
                objectFM.put(KEY_SURVEY_ID, cursor.getString(1));
                objectFM.put(KEY_SECTION_ID, cursor.getString(2));
                objectFM.put(KEY_GROUP_ID, cursor.getString(3));
                objectFM.put(KEY_STATUS, cursor.getString(4));
                objectFM.put(KEY_DATE, cursor.getString(5));
                objectFM.put(KEY_TIME, cursor.getString(6));

                objectFM.put(KEY_START_DATE_TIME, cursor.getString(7));
                objectFM.put(KEY_SAVE_DATE_TIME, cursor.getString(8));
                objectFM.put(KEY_SYNC_DATE_TIME, cursor.getString(9));


                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Returns every SurveyList header for one survey, status and time, without grouping. It copies
     * only columns 1 to 6, so the start, save and sync values are absent from these maps.
     */
    public ArrayList<HashMap<String, String>> getAllSurveyIdStepOffline(String surveyId, String status, String time) {
        ArrayList<HashMap<String, String>> fmList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SURVEY_LIST+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{surveyId, status, time});

        Log.e("count","count"+cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> objectFM = new HashMap<String, String>();
                objectFM.put(KEY_SURVEY_ID, cursor.getString(1));
                objectFM.put(KEY_SECTION_ID, cursor.getString(2));
                objectFM.put(KEY_GROUP_ID, cursor.getString(3));
                objectFM.put(KEY_STATUS, cursor.getString(4));
                objectFM.put(KEY_DATE, cursor.getString(5));
                objectFM.put(KEY_TIME, cursor.getString(6));
                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Rebuilds every answer of one submission from a header map as returned by
     * getAllSurveyIdOffline. A missing key becomes the text "null" through String.valueOf and then
     * matches only rows that store that text.
     */
    public ArrayList<OfflineModel> getAllSurveyOffline(HashMap<String, String> fmAll) {
        ArrayList<OfflineModel> fmList = new ArrayList<OfflineModel>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(false, TABLE_OFFLINE_SURVEY, null, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))}, null, null, null, null);

        Log.e("count","count"+cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                OfflineModel objectFM = new OfflineModel();
                objectFM.setSurveyId(cursor.getString(1));
                objectFM.setSectionId(cursor.getString(2));
                objectFM.setGroupId(cursor.getString(3));
                objectFM.setQuestionId(cursor.getString(4));
                objectFM.setQuestionType(cursor.getString(5));
                objectFM.setQuestionName(cursor.getString(6));
                objectFM.setQuestionAnswer(cursor.getString(7));
                objectFM.setQuestionChildId(cursor.getInt(8));
                objectFM.setFileDuration(cursor.getString(9));
                objectFM.setFileSize(cursor.getString(10));

                Log.e("keyanswer","keyanswer"+cursor.getString(11) );

                // Loads this question's selected values with a nested query. getCheckAnswerOffline
                // reuses the helper's open database without closing it, so this cursor stays valid
                // through the loop.
                objectFM.setCheckAnswer(getCheckAnswerOffline(cursor.getString(11), fmAll.get(KEY_STATUS), fmAll.get(KEY_TIME)));
                objectFM.setRequired(cursor.getInt(12));
                objectFM.setAnswerMin(cursor.getInt(13));
                objectFM.setAnswerMax(cursor.getInt(14));
                // date and time are read from indices 16 and 17; index 15, status, is not copied
                // into the model.
                objectFM.setDate(cursor.getString(16));
                objectFM.setTime(cursor.getString(17));

                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Reads the same way as getAllSurveyOffline but takes explicit arguments, and it leaves the
     * model's date and time unset.
     */
    public ArrayList<OfflineModel> getAllStepSurveyOffline(String surveyId, String status, String time) {
        ArrayList<OfflineModel> fmList = new ArrayList<OfflineModel>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_OFFLINE_SURVEY+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        Log.e("count","count"+cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
                OfflineModel objectFM = new OfflineModel();
                objectFM.setSurveyId(cursor.getString(1));
                objectFM.setSectionId(cursor.getString(2));
                objectFM.setGroupId(cursor.getString(3));
                objectFM.setQuestionId(cursor.getString(4));
                objectFM.setQuestionType(cursor.getString(5));
                objectFM.setQuestionName(cursor.getString(6));
                objectFM.setQuestionAnswer(cursor.getString(7));
                objectFM.setQuestionChildId(cursor.getInt(8));
                objectFM.setFileDuration(cursor.getString(9));
                objectFM.setFileSize(cursor.getString(10));

                 Log.e("keyanswer","keyanswer"+cursor.getString(11) );

                objectFM.setCheckAnswer(getCheckAnswerOffline(cursor.getString(11), status, time));
                objectFM.setRequired(cursor.getInt(12));
                objectFM.setAnswerMin(cursor.getInt(13));
                objectFM.setAnswerMax(cursor.getInt(14));

                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Collects check_answer_val, index 2, from every CheckAnswer row with this key, status and
     * time, in cursor order. Returns an empty list when there are none.
     */
    public ArrayList<String> getCheckAnswerOffline(String checkAnswerId, String status, String time) {
        ArrayList<String> checkAnswerList = new ArrayList<String>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_CHECK_ANSWER+" where "+KEY_CHECK_ANSWER_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{checkAnswerId, status, time});

        Log.e("count","count"+cursor.getCount());

        if (cursor.moveToFirst()) {
            do {

                checkAnswerList.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return checkAnswerList;
    }

    /**
     * Builds one SurveyModel per distinct time for a survey and status, copying the given title,
     * description and image into each. time must parse as a long, or Long.valueOf throws
     * NumberFormatException. The note is always read under status "2" and the error under status
     * "0", whatever status was asked for.
     */
    public ArrayList<SurveyModel> getSurveyListOffline(String surveyId, String status, String surveyTitle, String surveyDesc, String surveyImg) {
        ArrayList<SurveyModel> fmList = new ArrayList<SurveyModel>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(true, TABLE_SURVEY_LIST, null, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? ", new String[] { surveyId, status }, KEY_TIME, null, null, null);

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            do {

                SurveyModel objectFM = new SurveyModel();

                objectFM.setSurveyTitle(surveyTitle);
                objectFM.setSurveyDesc(surveyDesc);
                objectFM.setSurveyImg(surveyImg);

                objectFM.setSurveyId(cursor.getString(1));
                objectFM.setSectionId(cursor.getString(2));
                objectFM.setGroupId(cursor.getString(3));
                objectFM.setStatus(cursor.getString(4));
                objectFM.setDate(cursor.getString(5));
                objectFM.setTime(cursor.getString(6));

                // setTimeUpdate gets the same time as a Long; for example, "60000" becomes 60000L.
                objectFM.setTimeUpdate(Long.valueOf(cursor.getString(6)));

                objectFM.setNote(getDraftNote(cursor.getString(1), cursor.getString(2), cursor.getString(3), "2", cursor.getString(6)));

                objectFM.setError(getDraftError(cursor.getString(1), cursor.getString(2), cursor.getString(3), "0", cursor.getString(6)));

                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Lists the headers of a survey whose status is anything other than "2" or "3", one per
     * distinct time. It adds the start, save and sync strings plus the error stored under status
     * "0"; no note is attached.
     */
    public ArrayList<SurveyModel> getSurveyOnlineOffline(String surveyId, String status, String surveyTitle, String surveyDesc, String surveyImg) {
        ArrayList<SurveyModel> fmList = new ArrayList<SurveyModel>();

        SQLiteDatabase db = this.getWritableDatabase();

        // The two inequality tests also exclude a NULL status, because a comparison with NULL is
        // not true in SQL.
        Cursor cursor = db.query(true, TABLE_SURVEY_LIST, null, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" != ? AND "+KEY_STATUS+" != ? ", new String[]{surveyId, "2", "3"}, KEY_TIME, null, null, null);

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            do {

                SurveyModel objectFM = new SurveyModel();

                objectFM.setSurveyTitle(surveyTitle);
                objectFM.setSurveyDesc(surveyDesc);
                objectFM.setSurveyImg(surveyImg);

                objectFM.setSurveyId(cursor.getString(1));
                objectFM.setSectionId(cursor.getString(2));
                objectFM.setGroupId(cursor.getString(3));
                objectFM.setStatus(cursor.getString(4));
                objectFM.setDate(cursor.getString(5));
                objectFM.setTime(cursor.getString(6));

                objectFM.setStartDateTime(cursor.getString(7));
                objectFM.setSaveDateTime(cursor.getString(8));
                objectFM.setSyncDateTime(cursor.getString(9));

                objectFM.setError(getDraftError(cursor.getString(1), cursor.getString(2), cursor.getString(3), "0", cursor.getString(6)));

                fmList.add(objectFM);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return fmList;
    }

    /**
     * Looks up one question's answer within one submission by all six keys and returns null when
     * no row matches. Only answer, child id, file duration, file size and check values are set,
     * and when several rows match, the first in cursor order is used.
     */
    public OfflineModel getDraftAnswer(HashMap<String, String> fmAll) {

        OfflineModel objectFM = null;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_OFFLINE_SURVEY+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_SECTION_ID)), String.valueOf(fmAll.get(KEY_GROUP_ID)), String.valueOf(fmAll.get(KEY_QUESTION_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))});

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            objectFM = new OfflineModel();
            objectFM.setQuestionAnswer(cursor.getString(7));
            objectFM.setQuestionChildId(cursor.getInt(8));

            objectFM.setFileDuration(cursor.getString(9));
            objectFM.setFileSize(cursor.getString(10));

            Log.e("childanswer", "childanswer" + cursor.getInt(8));

            Log.e("keyanswer", "keyanswer" + cursor.getString(11));

            objectFM.setCheckAnswer(getCheckAnswerOffline(cursor.getString(11), fmAll.get(KEY_STATUS), fmAll.get(KEY_TIME)));
        }

        cursor.close();
        return objectFM;
    }

    /**
     * Works like getDraftAnswer but matches any status other than the one in fmAll; the check
     * values are then looked up under the status passed in fmAll.
     */
    public OfflineModel getOtherThanDraftAnswer(HashMap<String, String> fmAll) {

        OfflineModel objectFM = null;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_OFFLINE_SURVEY+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_QUESTION_ID+" = ? AND "+KEY_STATUS+" != ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_SECTION_ID)), String.valueOf(fmAll.get(KEY_GROUP_ID)), String.valueOf(fmAll.get(KEY_QUESTION_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))});

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            objectFM = new OfflineModel();
            objectFM.setQuestionAnswer(cursor.getString(7));
            objectFM.setQuestionChildId(cursor.getInt(8));

            objectFM.setFileDuration(cursor.getString(9));
            objectFM.setFileSize(cursor.getString(10));

            Log.e("childanswer", "childanswer" + cursor.getInt(8));

            Log.e("keyanswer", "keyanswer" + cursor.getString(11));

            objectFM.setCheckAnswer(getCheckAnswerOffline(cursor.getString(11), fmAll.get(KEY_STATUS), fmAll.get(KEY_TIME)));
        }

        cursor.close();
        return objectFM;
    }

    /**
     * Counts a submission's OfflineSurvey rows, leaving out any whose question_id is "gps". The
     * loop only logs each row and does not affect the result.
     */
    public int getDraftAnswerCount(SurveyModel fmAll) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_OFFLINE_SURVEY+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? AND "+KEY_QUESTION_ID+" != ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getStatus()), String.valueOf(fmAll.getTime()), "gps"});

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            do {

                Log.e("draftanswer", "draftanswer" + cursor.getString(4)+ " " +  cursor.getString(6)+ " " + cursor.getString(7));

            } while (cursor.moveToNext());
        }

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Scans a submission's answers in cursor order and returns the name and answer of the first
     * row whose type is one of the listed text, number, date or time kinds (compared ignoring
     * case) and whose answer is not empty. The map is empty when no row qualifies. question_type
     * must be non-null in every scanned row, and question_answer must be non-null in rows of a
     * listed type, since equalsIgnoreCase is called on them.
     */
    public HashMap<String, String> getFirstAnswerOnlineOffline(SurveyModel fmAll) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_OFFLINE_SURVEY+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getStatus()), String.valueOf(fmAll.getTime())});

        HashMap<String,String> values = new HashMap<String, String>();

        Log.e("count", "count" + cursor.getCount());

        if (cursor.moveToFirst()) {
            do {

                if((cursor.getString(5).equalsIgnoreCase("integer") || cursor.getString(5).equalsIgnoreCase("number") || cursor.getString(5).equalsIgnoreCase("text") || cursor.getString(5).equalsIgnoreCase("longtext") || cursor.getString(5).equalsIgnoreCase("birthdate") || cursor.getString(5).equalsIgnoreCase("date") || cursor.getString(5).equalsIgnoreCase("datetime") || cursor.getString(5).equalsIgnoreCase("time") || cursor.getString(5).equalsIgnoreCase("datetime") || cursor.getString(5).equalsIgnoreCase("time")) && !cursor.getString(7).equalsIgnoreCase("")){
                    values.put(KEY_QUESTION_NAME, cursor.getString(6));
                    values.put(KEY_QUESTION_ANSWER, cursor.getString(7));
                    break;
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return values;
    }

    /**
     * Counts distinct time values in SurveyList for one survey under statuses "0", "1" and "2",
     * returned as decimal strings under offline_count, online_count and draft_count. Headers that
     * share a time count once: times "100", "100" and "200" with status "0" give offline_count
     * "2".
     */
    public HashMap<String, String> getSurveyCount(String surveyId) {

        HashMap<String,String> values = new HashMap<String, String>();

        SQLiteDatabase db = this.getWritableDatabase();

        // One query string serves all three counts; only the status argument changes.
        String countQuery = "SELECT  Distinct time FROM " + TABLE_SURVEY_LIST +" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? ";
        Cursor cursorOffline = db.rawQuery(countQuery, new String[]{surveyId, "0"});


        values.put("offline_count", cursorOffline.getCount()+"");

        cursorOffline.close();

        Cursor cursorOnline = db.rawQuery(countQuery, new String[]{surveyId, "1"});

        values.put("online_count", cursorOnline.getCount()+"");

        cursorOnline.close();

        Cursor cursorDraft = db.rawQuery(countQuery, new String[]{surveyId, "2"});

        values.put("draft_count", cursorDraft.getCount()+"");

        cursorDraft.close();

        Log.e("count", "count" + cursorOffline.getCount());
        return values;
    }

    /**
     * Gives the same distinct-time count for status "0" across every survey, returned as an int.
     */
    public int getOfflineSurveyCount() {

        String countQuery = "SELECT  Distinct time FROM " + TABLE_SURVEY_LIST +" where "+KEY_STATUS+" = ? ";
        Cursor cursor = this.getWritableDatabase().rawQuery(countQuery, new String[]{"0"});

        int surveyCount = cursor.getCount();
        cursor.close();

        Log.e("count", "count" + cursor.getCount());
        return surveyCount;
    }

    /**
     * Returns the note of the first SurveyNote row for this survey, status and time, or an empty
     * string when none exists. sectionId and groupId are accepted but do not narrow the query.
     */
    public String getDraftNote(String surveyId, String sectionId, String groupId, String status, String time) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SURVEY_NOTE+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        Log.e("count", "count" + cursor.getCount());

        String saveNote = "";

        if (cursor.moveToFirst()) {
            saveNote = cursor.getString(4);
        }

        Log.e("savenote", "savenote" + saveNote);

        cursor.close();
        return saveNote;
    }

    /**
     * Empties OfflineSurvey for every survey and status; SurveyList headers and CheckAnswer rows
     * are kept.
     */
    public void deleteAllRowsTracker() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_OFFLINE_SURVEY, null, null);
        db.close();
    }

    /**
     * Sets status to "1" on the SurveyList headers of one survey and time that currently have the
     * given status. The map supplies the survey id and time, and the handle is left open.
     */
    public void updateSurveyIdOffline(HashMap<String, String> fmDraftIdAll, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, "1");

        Cursor cursor = db.query(TABLE_SURVEY_LIST, COLUMNSURVEYSLIST, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftIdAll.get(KEY_SURVEY_ID)), status, String.valueOf(fmDraftIdAll.get(KEY_TIME))}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_LIST, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftIdAll.get(KEY_SURVEY_ID)), status, String.valueOf(fmDraftIdAll.get(KEY_TIME))});

        }

        cursor.close();

    }

    /**
     * Does the same for OfflineSurvey rows. CheckAnswer rows are not touched, so they keep the old
     * status while their answer rows move to "1".
     */
    public void updateSurveyOffline(HashMap<String, String> fmDraftAll, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, "1");

        Cursor cursor = db.query(TABLE_OFFLINE_SURVEY, COLUMNSURVEYSOFFLINE, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftAll.get(KEY_SURVEY_ID)), status, String.valueOf(fmDraftAll.get(KEY_TIME))}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_OFFLINE_SURVEY, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftAll.get(KEY_SURVEY_ID)), status, String.valueOf(fmDraftAll.get(KEY_TIME))});

        }

        cursor.close();

    }

    /**
     * Deletes the SurveyList headers that match all five keys. Section and group come from the
     * map, so a header stored under another section is not removed.
     */
    public void deleteSurveyIdOffline(HashMap<String, String> fmDraftIdAll, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_SURVEY_LIST, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftIdAll.get(KEY_SURVEY_ID)), String.valueOf(fmDraftIdAll.get(KEY_SECTION_ID)), String.valueOf(fmDraftIdAll.get(KEY_GROUP_ID)), status, String.valueOf(fmDraftIdAll.get(KEY_TIME))});


        db.close();
    }

    /**
     * Removes the answer rows of one section and group of a submission; the CheckAnswer rows keyed
     * to them stay in their table.
     */
    public void deleteSurveyOffline(HashMap<String, String> fmDraftAll, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_OFFLINE_SURVEY, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmDraftAll.get(KEY_SURVEY_ID)), String.valueOf(fmDraftAll.get(KEY_SECTION_ID)), String.valueOf(fmDraftAll.get(KEY_GROUP_ID)), status, String.valueOf(fmDraftAll.get(KEY_TIME))});


        db.close();
    }

    /**
     * This method and the next two take an OfflineModel plus an explicit time and status; each
     * deletes from one table and closes the handle.
     */
    public void deleteSurveyIdDraftOffline(OfflineModel fmAll, String time, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_SURVEY_LIST, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getSectionId()), String.valueOf(fmAll.getGroupId()), status, String.valueOf(time)});

        db.close();
    }

    public void deleteSurveyDraftOffline(OfflineModel fmAll, String time, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_OFFLINE_SURVEY, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getSectionId()), String.valueOf(fmAll.getGroupId()), status, String.valueOf(time)});


        db.close();
    }

    /**
     * Unlike addSurveyNote, which keys on survey, status and time, this delete also requires
     * section and group to match the model.
     */
    public void deleteSurveyNoteOffline(OfflineModel fmAll, String time, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_SURVEY_NOTE, KEY_SURVEY_ID+" = ? AND "+KEY_SECTION_ID+" = ? AND "+KEY_GROUP_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getSectionId()), String.valueOf(fmAll.getGroupId()), status, String.valueOf(time)});


        db.close();
    }

    /**
     * This method and the next two take the key from a SurveyModel and match only survey, status
     * and time, so each clears every section and group of that submission in its table.
     */
    public void deleteSurveyIdDraftOfflineCheck(SurveyModel fmAll) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_SURVEY_LIST, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getStatus()), String.valueOf(fmAll.getTime())});

        db.close();
    }

    public void deleteSurveyDraftOfflineCheck(SurveyModel fmAll) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_OFFLINE_SURVEY, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getStatus()), String.valueOf(fmAll.getTime())});

        db.close();
    }

    public void deleteSurveyNoteOfflineCheck(SurveyModel fmAll) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_SURVEY_NOTE, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.getSurveyId()), String.valueOf(fmAll.getStatus()), String.valueOf(fmAll.getTime())});

        db.close();
    }

    /**
     * Upserts the error text of a submission under the survey, status and time taken from the map.
     * Each value goes through String.valueOf, so a missing key is stored as the text "null". The
     * db stays open.
     */
    public void addSurveyError(HashMap<String, String> fmAll, String saveError) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_ID, String.valueOf(fmAll.get(KEY_SURVEY_ID)));
        values.put(KEY_SECTION_ID, String.valueOf(fmAll.get(KEY_SECTION_ID)));
        values.put(KEY_GROUP_ID, String.valueOf(fmAll.get(KEY_GROUP_ID)));
        values.put(KEY_ERROR, saveError);
        values.put(KEY_STATUS, String.valueOf(fmAll.get(KEY_STATUS)));
        values.put(KEY_DATE, String.valueOf(fmAll.get(KEY_DATE)));
        values.put(KEY_TIME, String.valueOf(fmAll.get(KEY_TIME)));

        Cursor cursor = db.query(TABLE_SURVEY_ERROR, COLUMNSURVEYSERROR, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_ERROR, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))});

        }
        else
        {
            // inserting row
            db.insert(TABLE_SURVEY_ERROR, null, values);
        }

        cursor.close();
    }

    /**
     * Reads index 4, the error column, from the first matching row, or returns an empty string.
     * sectionId and groupId do not narrow the query.
     */
    public String getDraftError(String surveyId, String sectionId, String groupId, String status, String time) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SURVEY_ERROR+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        Log.e("count", "count" + cursor.getCount());

        String saveError = "";

        if (cursor.moveToFirst()) {
            saveError = cursor.getString(4);
        }

        Log.e("saveerror", "saveerror" + saveError);

        cursor.close();
        return saveError;
    }

    /**
     * Stores the save id for a submission with the same upsert rule as addSurveyError. When writes
     * go through this method, at most one row is kept per survey, status and time.
     */
    public void addSurveySaveId(HashMap<String, String> fmAll, String saveId) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SURVEY_ID, String.valueOf(fmAll.get(KEY_SURVEY_ID)));
        values.put(KEY_SECTION_ID, String.valueOf(fmAll.get(KEY_SECTION_ID)));
        values.put(KEY_GROUP_ID, String.valueOf(fmAll.get(KEY_GROUP_ID)));
        values.put(KEY_SAVE_ID, saveId);
        values.put(KEY_STATUS, String.valueOf(fmAll.get(KEY_STATUS)));
        values.put(KEY_DATE, String.valueOf(fmAll.get(KEY_DATE)));
        values.put(KEY_TIME, String.valueOf(fmAll.get(KEY_TIME)));

        Cursor cursor = db.query(TABLE_SURVEY_SAVE_ID, COLUMNSURVEYSAVEID, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))}, null, null, null, null);

        if (cursor.getCount() > 0) {

            // updating row
            db.update(TABLE_SURVEY_SAVE_ID, values, KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(fmAll.get(KEY_SURVEY_ID)), String.valueOf(fmAll.get(KEY_STATUS)), String.valueOf(fmAll.get(KEY_TIME))});

        }
        else
        {
            // inserting row
            db.insert(TABLE_SURVEY_SAVE_ID, null, values);
        }

        cursor.close();

    }

    /**
     * Returns the save id stored by addSurveySaveId for this survey, status and time, or an empty
     * string when none is stored. Only the first matching row is read, and sectionId and groupId
     * are not used in the query.
     */
    public String getSurveySaveId(String surveyId, String sectionId, String groupId, String status, String time) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_SURVEY_SAVE_ID+" where "+KEY_SURVEY_ID+" = ? AND "+KEY_STATUS+" = ? AND "+KEY_TIME+" = ? ", new String[]{String.valueOf(surveyId), String.valueOf(status), String.valueOf(time)});

        Log.e("count", "count" + cursor.getCount());

        String saveId = "";

        if (cursor.moveToFirst()) {
            saveId = cursor.getString(4);
        }

        Log.e("saveId", "saveId" + saveId);

        cursor.close();
        return saveId;
    }
}
