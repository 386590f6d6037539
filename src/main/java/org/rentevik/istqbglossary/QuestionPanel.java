/*
 * Runs a flashcard quiz over a list of glossary items passed in the launching Intent. onCreate
 * shuffles the list and shows the first card. Each call to nextQuestion then alternates between
 * revealing the answer and moving to the next card, sharing questionIndex and answer as state. The
 * testType flag picks the prompt side: true shows the term and expects the definition, false the
 * reverse.
 */
package org.rentevik.istqbglossary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.rentevik.istqbglossary.ui.SearchResultItem;

public class QuestionPanel extends AppCompatActivity {
    TextView questionTV;
    Button answerButton;
    Button fullTerm;
    String answer;
    String firstDefinition;
    /**
     * Position of the current card in the shuffled flipcardData; only nextQuestion advances it,
     * and openFullTerm reads it.
     */
    Integer questionIndex = 0;
    List<SearchResultItem> flipcardData;
    Boolean testType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_panel);
        Intent intent = getIntent();

        questionTV = findViewById(R.id.questionTV);
        TextView answerTV = findViewById(R.id.answerTV);
        answerButton = findViewById(R.id.buttonAnswer);
        flipcardData = (ArrayList) intent.getSerializableExtra("dataList");
        // The deck is shuffled in place on every onCreate, so the card order differs each time the
        // activity is created.
        Collections.shuffle(flipcardData);
        testType = intent.getBooleanExtra("testType", false);
        // An empty deck ends the activity at once, before index 0 is read below.
        if (flipcardData.size() == 0) {
            Toast.makeText(this, "The questions could not be loaded for this syllabus, please try again later", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The larger text goes to whichever view will show the term: the prompt when testType is
        // true, the answer view otherwise.
        if (testType){
            questionTV.setText(flipcardData.get(0).getTerm());
            answer = flipcardData.get(0).getDefinition();
            questionTV.setTextSize(30);
        } else {
            questionTV.setText(flipcardData.get(0).getDefinition());
            answer = flipcardData.get(0).getTerm();
            answerTV.setTextSize(30);
        }
    }

    public void nextQuestion(View view) {
        fullTerm = findViewById(R.id.buttonFullTerm);
        // The button label doubles as state: "Next Question" means the answer is already shown, so
        // this press advances, and any other label reveals the answer.
        if (answerButton.getText().equals("Next Question")) {
            questionIndex++;
            // Example: with 3 cards, pressing after the third answer makes questionIndex 3, equal
            // to the size, so the quiz ends instead of reading past the last card.
            if (flipcardData.size() == questionIndex) {
                Toast.makeText(this, "Congratulations, you finished the selected syllabus", Toast.LENGTH_LONG).show();
                finish();
            } else {
                TextView answerTV = findViewById(R.id.answerTV);
                // Clears the previous answer so the new prompt stands alone until it is revealed.
                answerTV.setText("");
                Log.i("debug", "questions: " + flipcardData.size());
                if (testType) {
                    questionTV.setText(flipcardData.get(questionIndex).getTerm());
                    answer = flipcardData.get(questionIndex).getDefinition();
                } else {
                    questionTV.setText(flipcardData.get(questionIndex).getDefinition());
                    answer = flipcardData.get(questionIndex).getTerm();
                }
                answerButton.setText("Show Answer");
            }
        } else {
            TextView answerTV = findViewById(R.id.answerTV);
            answerTV.setText(answer);
            answerButton.setText("Next Question");
        }
    }

    public void openFullTerm(View view) {

        SearchResultItem item = flipcardData.get(questionIndex);
        Intent intent = new Intent(getApplicationContext(), FullTermActivity.class);
        intent.putExtra("language", "0");
        intent.putExtra("id", item.getId());
        intent.putExtra("term", item.getTerm());
        intent.putExtra("definition", item.getDefinition());
        intent.putExtra("version", item.getVersion());
        intent.putExtra("previousActivity", "QuestionPanel");
        intent.putExtra("testType", testType);
        // The whole deck and testType go along with the current item's fields; the cast holds
        // because flipcardData was read as an ArrayList.
        intent.putExtra("dataList", (Serializable) flipcardData);
        startActivity(intent);
    }
}
