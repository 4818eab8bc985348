/*
 * Gson builds the whole tree from the listing reply by serialized name: surveys hold sections,
 * sections hold groups, groups hold questions, and questions hold option models whose nested
 * Option_ lists can go to any depth. Every field is a boxed type, a String or a list, so a key
 * missing from the JSON leaves null, never zero or an empty list. Only Survey travels between
 * screens, as a Parcelable that carries its own JSON. Question and OptionModel also have
 * constructors for building them in code.
 */
package velnovik.fortedata.webservices.model.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The survey listing: the user's surveys with their sections, groups and questions, the
 * categories, and the shared option lists (data) that questions name in options_data.
 */
public class SurveyResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("surveys")
    @Expose
    private List<Survey> surveys;
    @SerializedName("categories")
    @Expose
    private List<Category> categories;
    @SerializedName("data")
    @Expose
    private List<Data> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public List<Survey> getSurveys() {
        return surveys;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Its CREATOR is static, and Gson skips static fields by default, so only the instance fields
     * below make the trip through the parcel.
     */
    public static class Survey implements Parcelable {

        @SerializedName("survey_id")
        @Expose
        private Integer survey_id;
        @SerializedName("survey")
        @Expose
        private String survey;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("num_questions")
        @Expose
        private Integer num_questions;
        /**
         * Held as a Long, so a number beyond the int range still parses.
         */
        @SerializedName("last_modified")
        @Expose
        private Long last_modified;
        @SerializedName("category_id")
        @Expose
        private Integer category_id;
        /**
         * Boxed, so a survey sent without this key gives null, and it must be checked before it is
         * compared as an int.
         */
        @SerializedName("gps_required")
        @Expose
        private Integer gps_required;
        @SerializedName("sections")
        @Expose
        private List<Section> sections;

        /* parcelled as its JSON, so the whole tree of sections, groups and questions comes back with ArrayLists */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A default Gson writes every non-static, non-transient field whether or not it has
            // @Expose, and it leaves out fields that are null, so those come back as null after
            // the round trip. For example, a survey with two sections becomes one JSON string and
            // returns with an ArrayList of two Section objects.
            dest.writeString(new Gson().toJson(this));
        }

        /**
         * Only a string is written, with no file descriptors, so there is nothing to flag.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks this field up by the exact name CREATOR, so it must stay public, static
         * and final under that name.
         */
        public static final Creator<Survey> CREATOR = new Creator<Survey>() {
            @Override
            public Survey createFromParcel(Parcel in) {
                // Reads the single string that writeToParcel wrote; a null string makes fromJson
                // return null instead of a Survey.
                return new Gson().fromJson(in.readString(), Survey.class);
            }

            @Override
            public Survey[] newArray(int size) {
                // A fresh array of the requested size, with every slot null.
                return new Survey[size];
            }
        };

        public Integer getSurvey_id() {
            return survey_id;
        }

        public String getSurvey() {
            return survey;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public Integer getNum_questions() {
            return num_questions;
        }

        public Long getLast_modified() {
            return last_modified;
        }

        public Integer getCategory_id() {
            return category_id;
        }

        public Integer getGps_required() {
            return gps_required;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    public static class Category {

        @SerializedName("category_id")
        @Expose
        private Integer category_id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("image")
        @Expose
        private String image;
        /**
         * A String here, while Survey's num_questions is an Integer, so this count must be parsed
         * before any arithmetic; for example "12" becomes 12.
         */
        @SerializedName("num_surveys")
        @Expose
        private String num_surveys;

        public Integer getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getNum_surveys() {
            return num_surveys;
        }
    }

    /**
     * One named list of DataObj entries, each of which carries its own Option_ tree.
     */
    public static class Data {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("dataObj")
        @Expose
        private List<DataObj> dataObj;

        public String getName() {
            return name;
        }

        public List<DataObj> getDataObj() {
            return dataObj;
        }
    }

    public static class DataObj {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("options")
        @Expose
        private List<Option_> options;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<Option_> getOptions() {
            return options;
        }
    }

    /**
     * Gson fills it from each element of a survey's sections array, and groups is built as a list
     * of Group.
     */
    public static class Section {

        @SerializedName("section_id")
        @Expose
        private Integer section_id;
        /**
         * Kept as the String the server sends, so ordering by it compares text: "10" sorts before
         * "2".
         */
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("section")
        @Expose
        private String section;
        /**
         * An Integer rather than a boolean, and null when the key is absent.
         */
        @SerializedName("show_label")
        @Expose
        private Integer show_label;
        @SerializedName("groups")
        @Expose
        private List<Group> groups;

        public Integer getSection_id() {
            return section_id;
        }

        public String getNumber() {
            return number;
        }

        public String getSection() {
            return section;
        }

        public Integer getShow_label() {
            return show_label;
        }

        public List<Group> getGroups() {
            return groups;
        }
    }

    /**
     * The same shape as Section one level down, with questions in place of groups.
     */
    public static class Group {

        @SerializedName("group_id")
        @Expose
        private Integer group_id;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("group")
        @Expose
        private String group;
        @SerializedName("show_label")
        @Expose
        private Integer show_label;
        @SerializedName("questions")
        @Expose
        private List<Question> questions;

        public Integer getGroup_id() {
            return group_id;
        }

        public String getNumber() {
            return number;
        }

        public String getGroup() {
            return group;
        }

        public Integer getShow_label() {
            return show_label;
        }

        public List<Question> getQuestions() {
            return questions;
        }
    }

    /**
     * One class serves every question type: which fields hold values depends on type, and any of
     * them may be null.
     */
    public static class Question {

        @SerializedName("question_id")
        @Expose
        private Integer question_id;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("show_label")
        @Expose
        private Integer show_label;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("hint")
        @Expose
        private String hint;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("required")
        @Expose
        private Integer required;
        @SerializedName("options")
        @Expose
        private List<OptionModel> options;
        /**
         * Ids of other questions, kept as plain Integers; Gson does not link them, so a caller has
         * to look the matching Question up in the tree itself.
         */
        @SerializedName("child_question_ids")
        @Expose
        private List<Integer> child_question_ids;
        @SerializedName("parent_survey_question_id")
        @Expose
        private Integer parent_survey_question_id;
        @SerializedName("parent_question_id")
        @Expose
        private Integer parent_question_id;
        @SerializedName("parent_answer")
        @Expose
        private String parent_answer;
        /**
         * Both bounds are boxed, so each must be checked for null before the pair is used as a
         * range.
         */
        @SerializedName("answer_min")
        @Expose
        private Integer answer_min;
        @SerializedName("answer_max")
        @Expose
        private Integer answer_max;
        @SerializedName("error")
        @Expose
        private String error;
        @SerializedName("lookup")
        @Expose
        private String lookup;
        /**
         * Held as a String whatever the question's type, so numeric answers need parsing.
         */
        @SerializedName("answer")
        @Expose
        private String answer;
        @SerializedName("options_data")
        @Expose
        private String options_data;
        /**
         * A String here, while Group.group_id is an Integer, so comparing them needs a conversion:
         * the Integer 7 matches only after it becomes "7" or "7" is parsed.
         */
        @SerializedName("group_id")
        @Expose
        private String group_id;
        @SerializedName("optionId")
        @Expose
        private String optionId;
        @SerializedName("optionName")
        @Expose
        private String optionName;

        /**
         * Used by Gson to create instances, so the fields start at their defaults before Gson sets
         * them from the JSON.
         */
        public Question() {
        }

        /**
         * Takes its arguments in field order and stores each as given; the lists are kept as
         * passed, not copied.
         */
        public Question(Integer question_id, String question, String type, Integer show_label, String number, String hint, String description, Integer required, List<OptionModel> options, List<Integer> child_question_ids, Integer parent_survey_question_id, Integer parent_question_id, String parent_answer, Integer answer_min, Integer answer_max, String error, String lookup, String answer, String options_data, String group_id, String optionId, String optionName) {
            this.question_id = question_id;
            this.question = question;
            this.type = type;
            this.show_label = show_label;
            this.number = number;
            this.hint = hint;
            this.description = description;
            this.required = required;
            this.options = options;
            this.child_question_ids = child_question_ids;
            this.parent_survey_question_id = parent_survey_question_id;
            this.parent_question_id = parent_question_id;
            this.parent_answer = parent_answer;
            this.answer_min = answer_min;
            this.answer_max = answer_max;
            this.error = error;
            this.lookup = lookup;
            this.answer = answer;
            this.options_data = options_data;
            this.group_id = group_id;
            this.optionId = optionId;
            this.optionName = optionName;
        }

        public Integer getQuestion_id() {
            return question_id;
        }

        public String getQuestion() {
            return question;
        }

        public String getType() {
            return type;
        }

        public Integer getShow_label() {
            return show_label;
        }

        public String getNumber() {
            return number;
        }

        public String getHint() {
            return hint;
        }

        public String getDescription() {
            return description;
        }

        public Integer getRequired() {
            return required;
        }

        public List<OptionModel> getOptions() {
            return options;
        }

        public List<Integer> getChild_question_ids() {
            return child_question_ids;
        }

        public Integer getParent_survey_question_id() {
            return parent_survey_question_id;
        }

        public Integer getParent_question_id() {
            return parent_question_id;
        }

        public String getParent_answer() {
            return parent_answer;
        }

        public Integer getAnswer_min() {
            return answer_min;
        }

        public Integer getAnswer_max() {
            return answer_max;
        }

        public String getError() {
            return error;
        }

        public String getLookup() {
            return lookup;
        }

        public String getAnswer() {
            return answer;
        }

        public String getOptions_data() {
            return options_data;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getOptionId() {
            return optionId;
        }

        public String getOptionName() {
            return optionName;
        }
    }

    /**
     * Holds an option's id, name, description, optional image with h and w sizes, and a nested
     * list of Option_.
     */
    public static class OptionModel {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("h")
        @Expose
        private Integer h;
        @SerializedName("w")
        @Expose
        private Integer w;
        @SerializedName("options")
        @Expose
        private List<Option_> options;

        public OptionModel() {
        }

        /**
         * Leaves image, h and w null, since none of them is a parameter.
         */
        public OptionModel(String id, String name, String description, List<Option_> options) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.options = options;
        }

        /* the label shown by the checkbox and the spinners */
        @Override
        public String toString() {
            // Returns null when the JSON had no name.
            return name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public Integer getH() {
            return h;
        }

        public Integer getW() {
            return w;
        }

        public List<Option_> getOptions() {
            return options;
        }
    }

    /**
     * Has the same fields as an OptionModel minus image and size, and can nest itself through
     * options.
     */
    public static class Option_ {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * A list of the same class, so options can nest to any depth; a leaf has null or an empty
         * list here.
         */
        @SerializedName("options")
        @Expose
        private List<Option_> options;

        /* the label shown by the checkbox and the spinners */
        @Override
        public String toString() {
            // Option_ has no getName, so this is the only way code outside the class reads name.
            return name;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public List<Option_> getOptions() {
            return options;
        }
    }
}
