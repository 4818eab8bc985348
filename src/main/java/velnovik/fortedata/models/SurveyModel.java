/*
 * Carries one stored submission of a survey between screens: its title, description and image, its
 * survey, section and group ids, its status, date and time, an update time, a note, an error, and
 * start, save and sync timestamps. It implements Parcelable so it can travel in a Bundle or
 * Intent. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. The fields are private and surveyImg,
 * sectionId, groupId and syncDateTime have no getter, so inside this class writeToParcel is the
 * only code that reads those four.
 */
package velnovik.fortedata.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored submission or draft of a survey, as listed on the device (status "0" offline,
 * "1" sent, "2" draft), identified by its survey id, status and time.
 */
public class SurveyModel implements Parcelable {

    private String surveyTitle;
    private String surveyDesc;
    private String surveyImg;
    private String surveyId;
    private String sectionId;
    private String groupId;
    /**
     * The status is kept as a String, so callers compare it with equals against "0", "1" or "2".
     */
    private String status;
    private String date;
    private String time;
    /**
     * timeUpdate is a boxed Long so it can be null; it is parceled with writeValue and readValue,
     * which carry a null through, unlike writeLong.
     */
    private Long timeUpdate;
    private String note;
    private String error;
    private String startDateTime;
    private String saveDateTime;
    private String syncDateTime;

    public SurveyModel() {
    }

    /**
     * The reads must follow the exact order of the writes in writeToParcel; swapping two of them,
     * say note and error, would hand each value to the other field without any error.
     */
    protected SurveyModel(Parcel in) {
        surveyTitle = in.readString();
        surveyDesc = in.readString();
        surveyImg = in.readString();
        surveyId = in.readString();
        sectionId = in.readString();
        groupId = in.readString();
        status = in.readString();
        date = in.readString();
        time = in.readString();
        // readValue with Long's class loader returns the boxed Long written at the matching step
        // of writeToParcel, or null if null was written.
        timeUpdate = (Long) in.readValue(Long.class.getClassLoader());
        note = in.readString();
        error = in.readString();
        startDateTime = in.readString();
        saveDateTime = in.readString();
        syncDateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(surveyTitle);
        dest.writeString(surveyDesc);
        dest.writeString(surveyImg);
        dest.writeString(surveyId);
        dest.writeString(sectionId);
        dest.writeString(groupId);
        dest.writeString(status);
        dest.writeString(date);
        dest.writeString(time);
        // writeValue records the value's type before the value, so the read in the Parcel
        // constructor can restore both a number and null.
        dest.writeValue(timeUpdate);
        dest.writeString(note);
        dest.writeString(error);
        dest.writeString(startDateTime);
        dest.writeString(saveDateTime);
        dest.writeString(syncDateTime);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR field; Android looks it up by name to rebuild
     * instances from a Parcel.
     */
    public static final Creator<SurveyModel> CREATOR = new Creator<SurveyModel>() {
        @Override
        public SurveyModel createFromParcel(Parcel in) {
            return new SurveyModel(in);
        }

        @Override
        public SurveyModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when it reads an
            // array of SurveyModel.
            return new SurveyModel[size];
        }
    };

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getSurveyDesc() {
        return surveyDesc;
    }

    public void setSurveyDesc(String surveyDesc) {
        this.surveyDesc = surveyDesc;
    }

    public void setSurveyImg(String surveyImg) {
        this.surveyImg = surveyImg;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(Long timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getSaveDateTime() {
        return saveDateTime;
    }

    public void setSaveDateTime(String saveDateTime) {
        this.saveDateTime = saveDateTime;
    }

    public void setSyncDateTime(String syncDateTime) {
        this.syncDateTime = syncDateTime;
    }
}
