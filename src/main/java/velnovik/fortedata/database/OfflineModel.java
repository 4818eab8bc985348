/*
 * Holds one stored answer to a survey question: the survey, section, group and question it belongs
 * to, the question's type and name, the answer text, an attached file's duration and size, the
 * ticked checkbox ids, and the required flag with the answer limits. The full constructor fills
 * every field at once, while the no-argument constructor with the setters builds an instance field
 * by field. It has no behaviour beyond storing and returning these values.
 */
package velnovik.fortedata.database;

import java.util.ArrayList;

/**
 * One answered question of a survey as it is kept on the device (a row of OfflineSurvey), with
 * the ticked checkbox ids of that question.
 */
public class OfflineModel {

    private String surveyId;
    private String sectionId;
    private String groupId;
    private String questionId;
    private String questionType;
    private String questionName;
    private String questionAnswer;
    /**
     * questionChildId is an int, while every other id in this class is a String.
     */
    private int questionChildId;
    private String fileDuration;
    private String fileSize;
    /**
     * Starts as an empty list, so getCheckAnswer on an instance built with the no-argument
     * constructor returns an empty list rather than null until setCheckAnswer or the full
     * constructor replaces it. Either of those can set it to null.
     */
    private ArrayList<String> checkAnswer = new ArrayList<>();
    /**
     * required, answerMin and answerMax read as 0 until they are set.
     */
    private int required;
    private int answerMin;
    private int answerMax;
    private String date;
    private String time;

    /**
     * Leaves every String field null and every int 0; only checkAnswer has a starting value.
     */
    public OfflineModel() {
    }

    public OfflineModel(String surveyId, String sectionId, String groupId, String questionId, String questionType, String questionName, String questionAnswer, int questionChildId, String fileDuration, String fileSize, ArrayList<String> checkAnswer, int required, int answerMin, int answerMax, String status, String date, String time) {
        this.surveyId = surveyId;
        this.sectionId = sectionId;
        this.groupId = groupId;
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionName = questionName;
        this.questionAnswer = questionAnswer;
        this.questionChildId = questionChildId;
        this.fileDuration = fileDuration;
        this.fileSize = fileSize;
        // Stores the caller's list reference as given, so later changes the caller makes to that
        // list also show here.
        this.checkAnswer = checkAnswer;
        this.required = required;
        this.answerMin = answerMin;
        this.answerMax = answerMax;
        this.date = date;
        this.time = time;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public int getQuestionChildId() {
        return questionChildId;
    }

    public void setQuestionChildId(int questionChildId) {
        this.questionChildId = questionChildId;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns the held list itself, so adding an id to the result changes this answer's ticked
     * ids.
     */
    public ArrayList<String> getCheckAnswer() {
        return checkAnswer;
    }

    /**
     * Keeps the given reference, so this object and the caller share one list from then on.
     */
    public void setCheckAnswer(ArrayList<String> checkAnswer) {
        this.checkAnswer = checkAnswer;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getAnswerMin() {
        return answerMin;
    }

    public void setAnswerMin(int answerMin) {
        this.answerMin = answerMin;
    }

    public int getAnswerMax() {
        return answerMax;
    }

    public void setAnswerMax(int answerMax) {
        this.answerMax = answerMax;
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
}
