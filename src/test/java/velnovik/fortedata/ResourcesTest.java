/*
 * Inflates two layouts with the app's theme and checks the view tree by fixed child positions and
 * ids. A layout edit that moves, retypes or renames these views therefore fails here, not only
 * when a screen walks them at run time.
 */
package velnovik.fortedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.navigation.NavigationView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void questionCardInflatesInTheShapeTheQuestionScreenWalks() {
        // Wrapping the application in AppTheme gives the card and NavigationView the theme
        // attributes they read while inflating; a null parent means no layout params come from a
        // container.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.cards_question, null);

        // Each cast assumes the view type at that child index, so reordering the layout fails with
        // a ClassCastException before any assert runs.
        CardView card = (CardView) root.getChildAt(0);
        LinearLayout body = (LinearLayout) card.getChildAt(0);
        LinearLayout question = (LinearLayout) body.getChildAt(0);
        TextView number = (TextView) ((LinearLayout) question.getChildAt(0)).getChildAt(0);
        assertEquals(R.id.text_question_no, number.getId());
        assertEquals(R.id.lay_start, body.getChildAt(2).getId());
        assertEquals(0, ((LinearLayout) body.getChildAt(2)).getChildCount());
        assertEquals(R.id.lay_error, body.getChildAt(3).getId());
        assertEquals(View.GONE, body.getChildAt(3).getVisibility());

        View home = inflater.inflate(R.layout.activity_home, null);
        assertNotNull(home.findViewById(R.id.view_stub));
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertTrue(navigation.getHeaderView(0).findViewById(R.id.text_name) instanceof TextView);
        assertEquals(R.id.nav_refresh_survey, navigation.getMenu().getItem(0).getItemId());
        assertEquals(R.id.nav_sync_response, navigation.getMenu().getItem(1).getItemId());
    }
}
