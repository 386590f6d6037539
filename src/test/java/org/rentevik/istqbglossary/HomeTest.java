package org.rentevik.istqbglossary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void openingTheAppShowsItsButtonsAndLoadsTheFilters() {
        Home home = launchApp();

        assertEquals("Search", ((Button) home.findViewById(R.id.button_search)).getText().toString());
        assertEquals("Favourites", ((Button) home.findViewById(R.id.button_favourites)).getText().toString());
        assertEquals("Flip-Card Test", ((Button) home.findViewById(R.id.button_flip_card_test)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_flip_card_test).getVisibility());

        assertArrayEquals(new String[]{"English", "Deutsch"}, MainActivity.languages);
        assertEquals("1", MainActivity.languageIdMap.get("Deutsch"));
        assertArrayEquals(new String[]{"All", "Foundation Level 2018", "Test Manager 2012", "Agile Tester 2014"},
                FlipCardTesting.syllabi);
        assertEquals("2", FlipCardTesting.syllabiIdMap.get("Test Manager 2012"));
        assertEquals(MainActivity.syllabi, FlipCardTesting.syllabi);
        assertEquals(MainActivity.languages, FlipCardTesting.languages);

        click(home, R.id.button_search);
        follow(home, MainActivity.class);
    }
}
