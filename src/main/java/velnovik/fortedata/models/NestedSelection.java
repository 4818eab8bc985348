package velnovik.fortedata.models;

/**
 * The positions chosen in the (up to four) nested child spinners of a select question.
 */
public class NestedSelection {

    public int nestedSelectChildOption1;
    public int nestedSelectChildOption2;
    public int nestedSelectChildOption3;
    public int nestedSelectChildOption4;

    public NestedSelection(int nestedSelectChildOption1, int nestedSelectChildOption2, int nestedSelectChildOption3, int nestedSelectChildOption4) {
        this.nestedSelectChildOption1 = nestedSelectChildOption1;
        this.nestedSelectChildOption2 = nestedSelectChildOption2;
        this.nestedSelectChildOption3 = nestedSelectChildOption3;
        this.nestedSelectChildOption4 = nestedSelectChildOption4;
    }
}
