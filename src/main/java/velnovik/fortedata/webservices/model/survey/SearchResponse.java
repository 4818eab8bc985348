/*
 * Gson fills the reply and its entries by serialized name, building data as a list of Datum;
 * absent keys stay null, so getData can return null rather than an empty list.
 */
package velnovik.fortedata.webservices.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a lookup search: the entries that match the term.
 */
public class SearchResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an enclosing SearchResponse; each entry pairs a
     * numeric id with its name.
     */
    public static class Datum {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("name")
        @Expose
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
