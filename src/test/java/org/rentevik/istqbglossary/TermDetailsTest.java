package org.rentevik.istqbglossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TermDetailsTest extends AppTest {

    /** Searches from the app's start and taps the row, as a user does. */
    static FullTermActivity openTerm(String query, int row) {
        MainActivity main = SearchTest.openSearch();
        SearchTest.search(main, query);
        tapRow(SearchTest.results(main), row);
        return follow(main, FullTermActivity.class);
    }

    static List<TextView> rows(FullTermActivity details, int listId) {
        ListView list = details.findViewById(listId);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((TextView) list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static int style(TextView view) {
        return view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle();
    }

    static void assertDetailsOfBlackBoxTesting(FullTermActivity details) {
        assertEquals("black-box testing", text(details, R.id.term).trim());
        assertEquals("Testing that works from what the system is meant to do, without looking at how it is built "
                + "inside.", text(details, R.id.definition));
        assertEquals("Version: 3.4", text(details, R.id.version));
        assertEquals("Reference: ISO 29119", text(details, R.id.reference));
        assertEquals("See Also: white-box testing", text(details, R.id.seealso));
        assertEquals(View.VISIBLE, details.findViewById(R.id.extraInfoView).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.listViews).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.loadingView).getVisibility());
        assertEquals("specification-based testing", rows(details, R.id.synonymList).get(0).getText().toString());
    }

    @Test
    public void tappingASearchRowShowsTheTermsDetails() {
        FullTermActivity details = openTerm("box", 0);

        assertEquals("black-box testing", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString().trim());
        assertDetailsOfBlackBoxTesting(details);

        details = openTerm("test environment", 0);
        List<TextView> syllabi = rows(details, R.id.syllabiList);
        assertEquals("Foundation Level", syllabi.get(0).getText().toString());
        assertEquals(Typeface.BOLD, style(syllabi.get(0)));
        assertEquals(Color.BLACK, syllabi.get(0).getCurrentTextColor());
        assertEquals("Test Manager", syllabi.get(1).getText().toString());
        assertEquals(Typeface.NORMAL, style(syllabi.get(1)));
        assertEquals(Color.GRAY, syllabi.get(1).getCurrentTextColor());
    }

    @Test
    public void aTermTheServerDoesNotKnowKeepsTheSectionsHidden() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullTermActivity.class)
                .putExtra("id", "999").putExtra("version", "3.4").putExtra("language", "0")
                .putExtra("term", "unknown").putExtra("definition", "none").putExtra("previousActivity", "MainActivity");
        FullTermActivity details = Robolectric.buildActivity(FullTermActivity.class, intent).setup().get();

        assertEquals(View.GONE, details.findViewById(R.id.extraInfoView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.listViews).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void theStarAddsAndRemovesTheFavourite() {
        FullTermActivity details = openTerm("box", 0);
        View star = details.findViewById(R.id.add_to_favouriteButton);
        assertFalse(star.isSelected());

        star.performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(details);
        Map<String, ?> saved = preferences.getAll();
        assertEquals(1, saved.size());
        Set<?> stored = (Set<?>) saved.get("black-box testing ");
        assertTrue(stored.contains(text(details, R.id.definition)));
        assertTrue(stored.stream().anyMatch(s -> ((String) s).contains("\"reference\":\"ISO 29119\"")));
        assertTrue(star.isSelected());
        assertTrue(openTerm("box", 0).findViewById(R.id.add_to_favouriteButton).isSelected());

        star.performClick();

        assertTrue(preferences.getAll().isEmpty());
        assertFalse(star.isSelected());
    }

    @Test
    public void favouritesAreListedSortedAndOpenOffline() throws Exception {
        Home home = launchApp();
        click(home, R.id.button_favourites);
        FavouritesActivity favourites = follow(home, FavouritesActivity.class);
        ListView list = favourites.findViewById(R.id.favourites_listView);
        assertEquals(1, list.getCount());
        assertEquals("You currently have no favourites",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.keywordTV)).getText());
        tapRow(list, 0);
        assertNull(shadowOf(favourites).getNextStartedActivity());

        openTerm("box", 1).findViewById(R.id.add_to_favouriteButton).performClick();
        openTerm("box", 0).findViewById(R.id.add_to_favouriteButton).performClick();
        stopStandIn();

        click(home, R.id.button_favourites);
        favourites = follow(home, FavouritesActivity.class);
        list = favourites.findViewById(R.id.favourites_listView);
        assertEquals(2, list.getCount());
        assertEquals("black-box testing", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.keywordTV)).getText());
        assertEquals("white-box testing", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.keywordTV)).getText());

        tapRow(list, 0);
        assertDetailsOfBlackBoxTesting(follow(favourites, FullTermActivity.class));
    }
}
