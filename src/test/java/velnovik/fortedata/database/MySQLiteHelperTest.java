/*
 * Saves one response as offline (status 0) and one draft (status 2) for the same survey, section
 * and group, then reads them back through each query to show that rows differing in status and
 * time stay apart. answer builds the stored rows and key builds the lookup map, both fixed to
 * survey 7, section 1 and group 2 so they match.
 */
package velnovik.fortedata.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import velnovik.fortedata.models.SurveyModel;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    private static OfflineModel answer(String questionId, String type, String text, String... checked) {
        return new OfflineModel("7", "1", "2", questionId, type, "answer_" + questionId, text, 0, "", "", new ArrayList<>(Arrays.asList(checked)), 1, 0, 0, "", "", "");
    }

    private static HashMap<String, String> key(String questionId, String status, String time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("survey_id", "7");
        map.put("section_id", "1");
        map.put("group_id", "2");
        map.put("question_id", questionId);
        map.put("status", status);
        map.put("time", time);
        return map;
    }

    @Test
    public void storesAnOfflineResponseAndADraftApart() {
        MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        // Two distinct times key the two saves; each is passed as all three time arguments.
        String sent = "1700000000000";
        String draft = "1700000600000";

        ArrayList<OfflineModel> response = new ArrayList<>(Arrays.asList(answer("11", "text", "Anna"), answer("12", "checkbox", "3,5", "3", "5")));
        db.addMultipleSurveyOffline(response, null, "0", sent, sent, sent, "");
        ArrayList<OfflineModel> draftRows = new ArrayList<>(Arrays.asList(answer("11", "text", "Ben")));
        db.addMultipleSurveyOffline(draftRows, null, "2", draft, draft, draft, "");
        // The note is tied to the draft by status 2 and the draft time, so only the draft list
        // reports it.
        db.addSurveyNote(draftRows.get(0), "visit again", "2", draft);

        ArrayList<SurveyModel> offline = db.getSurveyListOffline("7", "0", "Census", "", "");
        assertEquals(1, offline.size());
        assertEquals(sent, offline.get(0).getTime());
        ArrayList<SurveyModel> drafts = db.getSurveyListOffline("7", "2", "Census", "", "");
        assertEquals(1, drafts.size());
        assertEquals("visit again", drafts.get(0).getNote());

        assertEquals("Anna", db.getDraftAnswer(key("11", "0", sent)).getQuestionAnswer());
        assertEquals("Ben", db.getDraftAnswer(key("11", "2", draft)).getQuestionAnswer());
        // The draft saved only question 11, so question 12 has no draft row and the lookup returns
        // null.
        assertNull(db.getDraftAnswer(key("12", "2", draft)));
        // The offline key joins survey, section, group and question ids with underscores, 7_1_2_12
        // here; the checked ids come back in the order saved.
        assertEquals(Arrays.asList("3", "5"), db.getCheckAnswerOffline("7_1_2_12", "0", sent));
        assertEquals(Arrays.asList("3", "5"), db.getDraftAnswer(key("12", "0", sent)).getCheckAnswer());

        HashMap<String, String> counts = db.getSurveyCount("7");
        assertEquals("1", counts.get("offline_count"));
        assertEquals("0", counts.get("online_count"));
        assertEquals("1", counts.get("draft_count"));
        assertEquals(1, db.getOfflineSurveyCount());
    }
}
