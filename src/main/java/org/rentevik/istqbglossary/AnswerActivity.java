package org.rentevik.istqbglossary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.rentevik.istqbglossary.ui.SearchResultItem;

public class AnswerActivity extends AppCompatActivity {
    List<SearchResultItem> flipcardData;
    /**
     * Grabs the data list and the answer from the previous activity and shows the answer.
     * The data list is passed on to the next question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        Intent intent = getIntent();


        // The list arrives under "dataList" and is sent on unchanged to the next QuestionPanel. If
        // the extra is absent, null is passed on.
        flipcardData = (ArrayList) intent.getSerializableExtra("dataList");
        String answer = intent.getStringExtra("answer");


        TextView ansTV = findViewById(R.id.answercardTV);
        ansTV.setText(answer);
    }

    public void nextQuestion(View view) {
        Intent nextQuestionIntent = new Intent(AnswerActivity.this, QuestionPanel.class);
        nextQuestionIntent.putExtra("dataList", (Serializable) flipcardData);
        // This card is finished before the next question starts, so pressing back does not return
        // to an answer that was already seen.
        finish();
        startActivity(nextQuestionIntent);
    }
}
