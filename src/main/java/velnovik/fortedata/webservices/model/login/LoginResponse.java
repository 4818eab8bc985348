/*
 * Holds the reply to a login request as a plain data object: when Gson reads the JSON, each field
 * is filled from the key named in its @SerializedName, and the nested objects under "profile" and
 * "lang" become Profile and Lang instances. Callers read the values through getters; setters just
 * overwrite a field and check nothing. Profile and Lang are inner classes, so each instance is
 * tied to an enclosing LoginResponse, but they read none of its fields. A key that is absent or
 * null in the JSON leaves its field null, so every getter in this model can return null.
 */
package velnovik.fortedata.webservices.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Maps the top level of the reply to five keys: success, response, profile, token and lang. For
 * example, {"success":true,"token":"abc","profile":{"name":"N"}} yields success TRUE, token "abc"
 * and a Profile whose name is "N", while response and lang stay null because their keys are
 * missing.
 */
public class LoginResponse {
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Free-form text from the reply, kept exactly as sent; nothing in this class reads or parses
     * it.
     */
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Filled only when the reply carries a "profile" object; its inner keys are bound by the
     * Profile class below.
     */
    @SerializedName("profile")
    @Expose
    private Profile profile;
    /**
     * Stored as the raw string under "token"; the class neither checks nor changes its format.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Filled from the "lang" object, which holds one text string per key as declared in Lang.
     */
    @SerializedName("lang")
    @Expose
    private Lang lang;

    /**
     * Returns the boxed value as stored, so a test like if (r.getSuccess()) unboxes it and throws
     * NullPointerException when "success" was absent; Boolean.TRUE.equals(r.getSuccess()) treats
     * that case as false.
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * Accepts null, which restores the same state as a reply with no "success" key.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Null when the reply had no "profile" object, so chaining getProfile().getName() throws in
     * that case; check the result first.
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * Because Profile is an inner class, code outside it must create a value as response.new
     * Profile() before passing it here.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Returns the stored string unchanged; null when the key was missing or JSON null.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null when the reply had no "lang" object, in the same way as getProfile.
     */
    public Lang getLang() {
        return lang;
    }

    /**
     * Like setProfile, a new Lang needs an enclosing instance, as in response.new Lang().
     */
    public void setLang(Lang lang) {
        this.lang = lang;
    }

    public class Profile{
        /**
         * Each Profile field is a plain string copied from its key, with no parsing or validation.
         */
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("company")
        @Expose
        private String company;
        /**
         * Kept as the raw string under "logo"; this class does not load or check it.
         */
        @SerializedName("logo")
        @Expose
        private String logo;

        /**
         * Each Profile getter returns its field as stored, including null when the key was absent.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getLogo() {
            return logo;
        }

        /**
         * Setters here replace the field outright; none of them derive or update any other field.
         */
        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    /**
     * Binds the "lang" object, where every key maps to one String field and one getter/setter
     * pair. Most fields are declared after the accessors; Gson binds by the annotated fields
     * themselves, so where a field sits in the class has no effect on parsing.
     */
    public class Lang{
        /**
         * The only Lang field declared above the accessors; its partner "no" is bound further
         * down.
         */
        @SerializedName("yes")
        @Expose
        private String yes;

        public String getYes() {
            return yes;
        }

        public void setYes(String yes) {
            this.yes = yes;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getMale() {
            return male;
        }

        public void setMale(String male) {
            this.male = male;
        }

        public String getFemale() {
            return female;
        }

        public void setFemale(String female) {
            this.female = female;
        }

        /**
         * Accessor names keep the underscores of the JSON keys, so the value under
         * "do_not_show_this" is read through getDo_not_show_this.
         */
        public String getDo_not_show_this() {
            return do_not_show_this;
        }

        public void setDo_not_show_this(String do_not_show_this) {
            this.do_not_show_this = do_not_show_this;
        }

        public String getContinue() {
            return _continue;
        }

        /**
         * Writes the same _continue field, so text set here is what a later Gson serialization
         * emits under the key "continue".
         */
        public void setContinue(String _continue) {
            this._continue = _continue;
        }

        public String getCancel() {
            return cancel;
        }

        public void setCancel(String cancel) {
            this.cancel = cancel;
        }

        public String getSubmit() {
            return submit;
        }

        public void setSubmit(String submit) {
            this.submit = submit;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        /**
         * Like every Lang getter, returns only what the reply sent; there is no built-in fallback
         * text when the key is missing.
         */
        public String getAll_surveys() {
            return all_surveys;
        }

        public void setAll_surveys(String all_surveys) {
            this.all_surveys = all_surveys;
        }

        public String getSurvey() {
            return survey;
        }

        public void setSurvey(String survey) {
            this.survey = survey;
        }

        public String getSurveys() {
            return surveys;
        }

        public void setSurveys(String surveys) {
            this.surveys = surveys;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getRefresh_surveys() {
            return refresh_surveys;
        }

        public void setRefresh_surveys(String refresh_surveys) {
            this.refresh_surveys = refresh_surveys;
        }

        public String getSync_responses() {
            return sync_responses;
        }

        public void setSync_responses(String sync_responses) {
            this.sync_responses = sync_responses;
        }

        public String getApp_settings() {
            return app_settings;
        }

        public void setApp_settings(String app_settings) {
            this.app_settings = app_settings;
        }

        public String getChange_password() {
            return change_password;
        }

        public void setChange_password(String change_password) {
            this.change_password = change_password;
        }

        public String getHelp() {
            return help;
        }

        public void setHelp(String help) {
            this.help = help;
        }

        public String getLogout() {
            return logout;
        }

        public void setLogout(String logout) {
            this.logout = logout;
        }

        public String getAuto_sync() {
            return auto_sync;
        }

        public void setAuto_sync(String auto_sync) {
            this.auto_sync = auto_sync;
        }

        /**
         * The "auto_sync_on" and "auto_sync_off" values are separate strings from "auto_sync";
         * none is derived from another, so each needs its own key in the reply.
         */
        public String getAuto_sync_on() {
            return auto_sync_on;
        }

        public void setAuto_sync_on(String auto_sync_on) {
            this.auto_sync_on = auto_sync_on;
        }

        public String getAuto_sync_off() {
            return auto_sync_off;
        }

        public void setAuto_sync_off(String auto_sync_off) {
            this.auto_sync_off = auto_sync_off;
        }

        public String getShow_description() {
            return show_description;
        }

        public void setShow_description(String show_description) {
            this.show_description = show_description;
        }

        /**
         * Same pattern as the auto_sync trio: three independent strings, each null unless its own
         * key is present.
         */
        public String getShow_description_on() {
            return show_description_on;
        }

        public void setShow_description_on(String show_description_on) {
            this.show_description_on = show_description_on;
        }

        public String getShow_description_off() {
            return show_description_off;
        }

        public void setShow_description_off(String show_description_off) {
            this.show_description_off = show_description_off;
        }

        public String getSaved_on_device() {
            return saved_on_device;
        }

        public void setSaved_on_device(String saved_on_device) {
            this.saved_on_device = saved_on_device;
        }

        public String getOffline_response() {
            return offline_response;
        }

        public void setOffline_response(String offline_response) {
            this.offline_response = offline_response;
        }

        public String getReally_leave() {
            return really_leave;
        }

        public void setReally_leave(String really_leave) {
            this.really_leave = really_leave;
        }

        public String getDraft_message() {
            return draft_message;
        }

        public void setDraft_message(String draft_message) {
            this.draft_message = draft_message;
        }

        public String getAdd_note() {
            return add_note;
        }

        public void setAdd_note(String add_note) {
            this.add_note = add_note;
        }

        public String getSave() {
            return save;
        }

        public void setSave(String save) {
            this.save = save;
        }

        public String getDiscard() {
            return discard;
        }

        public void setDiscard(String discard) {
            this.discard = discard;
        }

        public String getPlease_select() {
            return please_select;
        }

        public void setPlease_select(String please_select) {
            this.please_select = please_select;
        }

        public String getProcessing_request() {
            return processing_request;
        }

        public void setProcessing_request(String processing_request) {
            this.processing_request = processing_request;
        }

        public String getPlease_connect() {
            return please_connect;
        }

        public void setPlease_connect(String please_connect) {
            this.please_connect = please_connect;
        }

        public String getUse_camera() {
            return use_camera;
        }

        public void setUse_camera(String use_camera) {
            this.use_camera = use_camera;
        }

        public String getGallery() {
            return gallery;
        }

        public void setGallery(String gallery) {
            this.gallery = gallery;
        }

        public String getRemove() {
            return remove;
        }

        public void setRemove(String remove) {
            this.remove = remove;
        }

        public String getCurrent_password() {
            return current_password;
        }

        public void setCurrent_password(String current_password) {
            this.current_password = current_password;
        }

        public String getNew_password() {
            return new_password;
        }

        public void setNew_password(String new_password) {
            this.new_password = new_password;
        }

        public String getConfirm_new_password() {
            return confirm_new_password;
        }

        public void setConfirm_new_password(String confirm_new_password) {
            this.confirm_new_password = confirm_new_password;
        }

        public String getAre_your_sure_logout() {
            return are_your_sure_logout;
        }

        public void setAre_your_sure_logout(String are_your_sure_logout) {
            this.are_your_sure_logout = are_your_sure_logout;
        }

        public String getDevice_online_refresh() {
            return device_online_refresh;
        }

        public void setDevice_online_refresh(String device_online_refresh) {
            this.device_online_refresh = device_online_refresh;
        }

        public String getAre_you_sure() {
            return are_you_sure;
        }

        public void setAre_you_sure(String are_you_sure) {
            this.are_you_sure = are_you_sure;
        }

        public String getConfirm_delete_response() {
            return confirm_delete_response;
        }

        public void setConfirm_delete_response(String confirm_delete_response) {
            this.confirm_delete_response = confirm_delete_response;
        }

        public String getView_description() {
            return view_description;
        }

        public void setView_description(String view_description) {
            this.view_description = view_description;
        }

        public String getSave_draft() {
            return save_draft;
        }

        public void setSave_draft(String save_draft) {
            this.save_draft = save_draft;
        }

        public String getSave_survey() {
            return save_survey;
        }

        public void setSave_survey(String save_survey) {
            this.save_survey = save_survey;
        }

        public String getSubmitting() {
            return submitting;
        }

        public void setSubmitting(String submitting) {
            this.submitting = submitting;
        }

        public String getLoading() {
            return loading;
        }

        public void setLoading(String loading) {
            this.loading = loading;
        }

        public String getDraft_saved() {
            return draft_saved;
        }

        public void setDraft_saved(String draft_saved) {
            this.draft_saved = draft_saved;
        }

        public String getSelect_file() {
            return select_file;
        }

        public void setSelect_file(String select_file) {
            this.select_file = select_file;
        }

        /**
         * Like the other Lang fields this is display text only; nothing in this class compares it
         * with the token held by the enclosing object.
         */
        public String getInvalid_token() {
            return invalid_token;
        }

        public void setInvalid_token(String invalid_token) {
            this.invalid_token = invalid_token;
        }

        public String getServer_error() {
            return server_error;
        }

        public void setServer_error(String server_error) {
            this.server_error = server_error;
        }

        public String getAnswer_one_question() {
            return answer_one_question;
        }

        public void setAnswer_one_question(String answer_one_question) {
            this.answer_one_question = answer_one_question;
        }

        public String getRefresh_online() {
            return refresh_online;
        }

        public void setRefresh_online(String refresh_online) {
            this.refresh_online = refresh_online;
        }

        /**
         * The last accessor pair; the field it reads is declared at the very end of the class.
         */
        public String getSearch_select() {
            return search_select;
        }

        public void setSearch_select(String search_select) {
            this.search_select = search_select;
        }

        /**
         * Bound to the "no" key; together with "yes" above, these are two unrelated strings and
         * nothing keeps them consistent.
         */
        @SerializedName("no")
        @Expose
        private String no;
        @SerializedName("male")
        @Expose
        private String male;
        @SerializedName("female")
        @Expose
        private String female;
        @SerializedName("do_not_show_this")
        @Expose
        private String do_not_show_this;
        @SerializedName("continue")
        @Expose
        private String _continue;
        @SerializedName("cancel")
        @Expose
        private String cancel;
        @SerializedName("submit")
        @Expose
        private String submit;
        @SerializedName("next")
        @Expose
        private String next;
        @SerializedName("all_surveys")
        @Expose
        private String all_surveys;
        @SerializedName("survey")
        @Expose
        private String survey;
        @SerializedName("surveys")
        @Expose
        private String surveys;
        @SerializedName("online")
        @Expose
        private String online;
        @SerializedName("offline")
        @Expose
        private String offline;
        @SerializedName("refresh_surveys")
        @Expose
        private String refresh_surveys;
        @SerializedName("sync_responses")
        @Expose
        private String sync_responses;
        @SerializedName("app_settings")
        @Expose
        private String app_settings;
        @SerializedName("change_password")
        @Expose
        private String change_password;
        @SerializedName("help")
        @Expose
        private String help;
        @SerializedName("logout")
        @Expose
        private String logout;
        @SerializedName("auto_sync")
        @Expose
        private String auto_sync;
        @SerializedName("auto_sync_on")
        @Expose
        private String auto_sync_on;
        @SerializedName("auto_sync_off")
        @Expose
        private String auto_sync_off;
        @SerializedName("show_description")
        @Expose
        private String show_description;
        @SerializedName("show_description_on")
        @Expose
        private String show_description_on;
        @SerializedName("show_description_off")
        @Expose
        private String show_description_off;
        @SerializedName("saved_on_device")
        @Expose
        private String saved_on_device;
        @SerializedName("offline_response")
        @Expose
        private String offline_response;
        @SerializedName("really_leave")
        @Expose
        private String really_leave;
        @SerializedName("draft_message")
        @Expose
        private String draft_message;
        @SerializedName("add_note")
        @Expose
        private String add_note;
        @SerializedName("save")
        @Expose
        private String save;
        @SerializedName("refresh_online")
        @Expose
        private String refresh_online;
        @SerializedName("discard")
        @Expose
        private String discard;
        @SerializedName("please_select")
        @Expose
        private String please_select;
        @SerializedName("processing_request")
        @Expose
        private String processing_request;
        @SerializedName("please_connect")
        @Expose
        private String please_connect;
        @SerializedName("use_camera")
        @Expose
        private String use_camera;
        @SerializedName("gallery")
        @Expose
        private String gallery;
        @SerializedName("remove")
        @Expose
        private String remove;
        @SerializedName("current_password")
        @Expose
        private String current_password;
        @SerializedName("new_password")
        @Expose
        private String new_password;
        @SerializedName("confirm_new_password")
        @Expose
        private String confirm_new_password;
        @SerializedName("are_your_sure_logout")
        @Expose
        private String are_your_sure_logout;
        @SerializedName("device_online_refresh")
        @Expose
        private String device_online_refresh;
        @SerializedName("are_you_sure")
        @Expose
        private String are_you_sure;
        @SerializedName("confirm_delete_response")
        @Expose
        private String confirm_delete_response;
        @SerializedName("view_description")
        @Expose
        private String view_description;
        @SerializedName("save_draft")
        @Expose
        private String save_draft;
        @SerializedName("save_survey")
        @Expose
        private String save_survey;
        @SerializedName("submitting")
        @Expose
        private String submitting;
        @SerializedName("loading")
        @Expose
        private String loading;
        @SerializedName("draft_saved")
        @Expose
        private String draft_saved;
        @SerializedName("select_file")
        @Expose
        private String select_file;
        @SerializedName("invalid_token")
        @Expose
        private String invalid_token;
        @SerializedName("server_error")
        @Expose
        private String server_error;
        @SerializedName("answer_one_question")
        @Expose
        private String answer_one_question;
        /**
         * Like every field here, it stays null unless the "lang" object carries this exact key.
         */
        @SerializedName("search_select")
        @Expose
        private String search_select;

    }
}
