package org.rentevik.istqbglossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    static MainActivity openSearch() {
        Home home = launchApp();
        click(home, R.id.button_search);
        return follow(home, MainActivity.class);
    }

    static void search(MainActivity main, String term) {
        ((EditText) main.findViewById(R.id.searchEditText)).setText(term);
        click(main, R.id.searchButton);
    }

    static ListView results(MainActivity main) {
        return main.findViewById(R.id.resultsView);
    }

    /** Each result row as the list draws it: "term | definition". */
    static List<String> rows(MainActivity main) {
        ListView list = results(main);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.keywordTV)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.definitionTV)).getText());
        }
        return rows;
    }

    static List<String> terms(MainActivity main) {
        List<String> terms = new ArrayList<>();
        for (String row : rows(main)) {
            terms.add(row.substring(0, row.indexOf(" | ")));
        }
        return terms;
    }

    /** Brings the last result row, and the loader row below it, on screen. */
    static void scrollToTheEnd(ListView list) {
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        idle();
    }

    static void drawer(MainActivity main, int item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        tapRow(main.findViewById(R.id.navList), item);
    }

    static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void searchShowsTermsWithShortenedDefinitionsOrTheEmptyView() {
        MainActivity main = openSearch();

        search(main, "test");

        List<String> rows = rows(main);
        assertEquals(20, rows.size());
        assertEquals("acceptance test-driven development ATDD | A team practice in which users, developers and "
                + "testers agree on acceptance tests before the feature ...", rows.get(0));
        assertEquals("beta testing | Testing of a nearly finished product by a chosen group of outside users in "
                + "their own surroundings.", rows.get(3));
        assertEquals(View.GONE, main.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.VISIBLE, results(main).getVisibility());

        search(main, "no such term");

        assertTrue(rows(main).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noResultsView).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAShortPage() {
        MainActivity main = openSearch();
        search(main, "test");
        ListView list = results(main);

        scrollToTheEnd(list);

        List<String> terms = terms(main);
        assertEquals(29, terms.size());
        assertEquals("test case", terms.get(19));
        assertEquals("test condition", terms.get(20));
        assertEquals("white-box testing", terms.get(28));
        assertFalse(MainActivity.more_results);

        scrollToTheEnd(list);

        assertEquals(29, terms(main).size());
    }

    @Test
    public void aPageThatFailsOfflineIsAskedForAgainAndItsLoaderRowIgnoresTaps() {
        MainActivity main = openSearch();
        search(main, "test");
        ListView list = results(main);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        scrollToTheEnd(list);
        assertEquals("You must be connected to the internet to search", ShadowToast.getTextOfLatestToast());
        View loader = main.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loader.getVisibility());
        float x = loader.getLeft() + loader.getWidth() / 2f, y = loader.getTop() + loader.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        scrollToTheEnd(list);

        List<String> terms = terms(main);
        assertEquals(29, terms.size());
        assertEquals("test condition", terms.get(20));
    }

    @Test
    public void languageFilterWaitsForTheLanguagesThenSearchesInTheChosenOne() {
        MainActivity main = openSearch();
        String[] loaded = MainActivity.languages;
        MainActivity.languages = null;
        drawer(main, 0);
        assertEquals("Languages have not loaded yet", ShadowToast.getTextOfLatestToast());

        MainActivity.languages = loaded;
        search(main, "test");
        drawer(main, 0);
        pick(1);

        assertEquals(View.VISIBLE, main.findViewById(R.id.settingsView).getVisibility());
        assertEquals("Language - Deutsch", text(main, R.id.languageSetting));
        assertEquals(Arrays.asList("Black-Box-Test", "Regressionstest", "Testfall", "Testkonzept"), terms(main));
    }

    @Test
    public void syllabusFilterKeepsOnlyThatSyllabusTerms() {
        MainActivity main = openSearch();

        drawer(main, 1);
        pick(2);

        assertEquals("Syllabus - Test Manager 2012", text(main, R.id.syllabusSetting));
        assertEquals(Arrays.asList("load testing", "performance testing", "risk", "stress testing", "test case",
                "test environment", "test harness", "test plan", "test strategy"), terms(main));
    }

    @Test
    public void termTypeFilterKeepsOnlyKeywords() {
        MainActivity main = openSearch();
        search(main, "test");

        drawer(main, 2);
        pick(1);

        assertEquals("Type Option - Keywords Only", text(main, R.id.optionSetting));
        assertEquals(Arrays.asList("acceptance test-driven development ATDD", "acceptance testing",
                "black-box testing", "component testing", "confirmation testing", "exploratory testing",
                "integration testing", "regression testing", "static testing", "system testing", "test basis",
                "test case", "test condition", "test environment", "test plan", "test strategy",
                "test-driven development TDD", "white-box testing"), terms(main));
    }

    @Test
    public void resetSettingsAsksFirstThenRestoresTheDefaults() {
        MainActivity main = openSearch();
        search(main, "test");
        drawer(main, 0);
        pick(1);

        drawer(main, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.settingsView).getVisibility());
        assertEquals(4, rows(main).size());

        drawer(main, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.GONE, main.findViewById(R.id.settingsView).getVisibility());
        assertEquals("Language - English", text(main, R.id.languageSetting));
        assertEquals("Syllabus - All", text(main, R.id.syllabusSetting));
        assertEquals("Type Option - Default", text(main, R.id.optionSetting));
        List<String> terms = terms(main);
        assertEquals("acceptance test-driven development ATDD", terms.get(0));
        assertEquals("test case", terms.get(19));
    }

    @Test
    public void rotationKeepsTheResults() {
        Home home = launchApp();
        click(home, R.id.button_search);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        search(controller.get(), "test");
        List<String> before = rows(controller.get());

        controller.recreate();
        idle();

        MainActivity main = controller.get();
        assertEquals(before, rows(main));
        assertEquals(View.GONE, main.findViewById(R.id.loadingView).getVisibility());

        List<Integer> counts = new ArrayList<>();
        main.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                counts.add(main.adapter.getCount());
            }
        });
        ListView list = results(main);
        scrollToTheEnd(list);
        assertTrue("page 1 was loaded again: " + counts, Collections.min(counts) > 20);
        List<String> after = rows(main);
        assertEquals(29, after.size());
        assertEquals(before, after.subList(0, 20));
        assertEquals("test condition", terms(main).get(20));
        assertEquals(View.GONE, main.findViewById(R.id.loadingView).getVisibility());
    }
}
