package org.rentevik.istqbglossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.rentevik.istqbglossary.ui.SearchResultItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class FlipCardTest extends AppTest {

    static FlipCardTesting openFlipCards() {
        Home home = launchApp();
        click(home, R.id.button_flip_card_test);
        return follow(home, FlipCardTesting.class);
    }

    static TreeSet<String> deck() {
        TreeSet<String> terms = new TreeSet<>();
        for (SearchResultItem card : SingleSyllabi.getInstance().getSyllabi()) {
            terms.add(card.getTerm().trim());
        }
        return terms;
    }

    static void select(FlipCardTesting setup, int spinnerId, int position) {
        ((Spinner) setup.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** The Agile Tester syllabus's keywords, in English. */
    static FlipCardTesting chooseAgileKeywords() {
        FlipCardTesting setup = openFlipCards();
        select(setup, R.id.spinner, 3);
        click(setup, R.id.keyword_true);
        return setup;
    }

    static final List<String> AGILE_KEYWORDS = List.of("acceptance test-driven development ATDD",
            "acceptance testing", "exploratory testing", "test-driven development TDD", "user story");

    @Test
    public void setupFillsTheSpinnersAndRefetchesTheCardsOnEachChoice() {
        FlipCardTesting setup = openFlipCards();
        Spinner syllabi = setup.findViewById(R.id.spinner);
        Spinner languages = setup.findViewById(R.id.spinner2);
        assertEquals(4, syllabi.getCount());
        assertEquals("All", syllabi.getSelectedItem());
        assertEquals("Agile Tester 2014", syllabi.getItemAtPosition(3));
        assertEquals("Deutsch", languages.getItemAtPosition(1));
        assertEquals(34, deck().size());

        select(setup, R.id.spinner, 3);
        assertEquals(8, deck().size());
        click(setup, R.id.keyword_true);
        assertEquals(new TreeSet<>(AGILE_KEYWORDS), deck());
        click(setup, R.id.keyword_false);
        select(setup, R.id.spinner2, 1);
        assertEquals(new TreeSet<>(List.of("Regressionstest")), deck());

        click(setup, R.id.button_test1);
        Intent quiz = shadowOf(setup).getNextStartedActivity();
        assertTrue(quiz.getBooleanExtra("testType", false));
        List<?> cards = (List<?>) quiz.getSerializableExtra("dataList");
        assertEquals(1, cards.size());
        assertEquals("Regressionstest", ((SearchResultItem) cards.get(0)).getTerm().trim());
    }

    @Test
    public void setupClosesWithoutSyllabiAndWaitsForTheCards() {
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        FlipCardTesting unloaded = openFlipCards();
        assertEquals("You must be connected to the internet to use this test", ShadowToast.getTextOfLatestToast());
        assertTrue(unloaded.isFinishing());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Home home = launchApp();
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        click(home, R.id.button_flip_card_test);
        FlipCardTesting setup = follow(home, FlipCardTesting.class);
        click(setup, R.id.button_test1);
        assertEquals("Loading Questions...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void quizShowsEachCardThenItsAnswerAndEnds() {
        FlipCardTesting setup = chooseAgileKeywords();
        Map<String, String> definitions = new HashMap<>();
        for (SearchResultItem card : SingleSyllabi.getInstance().getSyllabi()) {
            definitions.put(card.getTerm(), card.getDefinition());
        }
        click(setup, R.id.button_test1);
        QuestionPanel quiz = follow(setup, QuestionPanel.class);

        List<String> seen = new ArrayList<>();
        for (int card = 0; card < AGILE_KEYWORDS.size(); card++) {
            String term = text(quiz, R.id.questionTV);
            seen.add(term.trim());
            assertEquals("", text(quiz, R.id.answerTV));
            assertEquals("Show Answer", text(quiz, R.id.buttonAnswer));
            click(quiz, R.id.buttonAnswer);
            assertEquals(definitions.get(term), text(quiz, R.id.answerTV));
            assertEquals("Next Question", text(quiz, R.id.buttonAnswer));
            if (card == 0) {
                click(quiz, R.id.buttonFullTerm);
                FullTermActivity details = follow(quiz, FullTermActivity.class);
                assertEquals(term, text(details, R.id.term));
                assertTrue(text(details, R.id.reference).startsWith("Reference: "));
            }
            click(quiz, R.id.buttonAnswer);
        }

        assertEquals(new TreeSet<>(AGILE_KEYWORDS), new TreeSet<>(seen));
        assertEquals("Congratulations, you finished the selected syllabus", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void definitionModeAsksWithTheDefinitionAndAnEmptyDeckCloses() {
        FlipCardTesting setup = chooseAgileKeywords();
        click(setup, R.id.definition);
        click(setup, R.id.button_test1);
        QuestionPanel quiz = follow(setup, QuestionPanel.class);
        String definition = text(quiz, R.id.questionTV);
        click(quiz, R.id.buttonAnswer);
        for (SearchResultItem card : SingleSyllabi.getInstance().getSyllabi()) {
            if (card.getDefinition().equals(definition)) {
                assertEquals(card.getTerm(), text(quiz, R.id.answerTV));
            }
        }
        assertTrue(AGILE_KEYWORDS.contains(text(quiz, R.id.answerTV).trim()));

        select(setup, R.id.spinner2, 1);
        click(setup, R.id.button_test1);
        QuestionPanel empty = follow(setup, QuestionPanel.class);
        assertEquals("The questions could not be loaded for this syllabus, please try again later",
                ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void answerCardShowsTheAnswerAndHandsTheListOn() {
        ArrayList<SearchResultItem> cards = new ArrayList<>(List.of(
                new SearchResultItem("7", "confirmation testing ", "Running a test again after a fix.", "3.4")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("answer", "Running a test again after a fix.").putExtra("dataList", cards);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        assertEquals("Running a test again after a fix.", text(answer, R.id.answercardTV));

        ViewGroup card = (ViewGroup) answer.findViewById(R.id.answercardTV).getParent();
        ((Button) card.getChildAt(1)).performClick();

        assertTrue(answer.isFinishing());
        QuestionPanel quiz = follow(answer, QuestionPanel.class);
        assertEquals("Running a test again after a fix.", text(quiz, R.id.questionTV));
        click(quiz, R.id.buttonAnswer);
        assertEquals("confirmation testing ", text(quiz, R.id.answerTV));
    }
}
