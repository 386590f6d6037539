package org.rentevik.istqbglossary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.rentevik.istqbglossary.api.API;
import org.rentevik.istqbglossary.ui.SearchResultItem;

/**
 * Screen for choosing a syllabus, a language, a keyword mode and a test type before a flip-card
 * test starts. Every change to these choices triggers a new search.
 */
public class FlipCardTesting extends AppCompatActivity {
    /**
     * These lookups and name arrays are static, so they outlive this activity. onCreate only
     * builds the spinners when syllabi is non-null.
     */
    public static Map<String, String> languageIdMap;
    public static Map<String, String> syllabiIdMap;
    TextView languageSelected;

    /**
     * Static, so the previous choice carries over to the next time this screen is opened, until a
     * search sets it again.
     */
    public static String selectedLanguage = "0";
    public static String keywords = "false";
    String selectedSyllabus;

    public static String[] languages;
    public static String[] syllabi;

    Spinner syllabusSpinner;
    Spinner languageSpinner;

    SingleSyllabi syllabiTesting;

    List<SearchResultItem> flipcardData;

    DrawerLayout mDrawerLayout;


    RelativeLayout loadingView;

    public FlipCardTesting(){
        // The card list used by beginTest comes from this shared instance, not from the local
        // flipcardData field.
        syllabiTesting = SingleSyllabi.getInstance();
    }
    /**
     * Creates the activity window. The spinners are only set up when the syllabi are available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flip_card_testing);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // The syllabi check in onCreate runs right after this request. A null value at that point
        // closes the screen with a toast.
        setupDatabaseVariables();

        loadingView = new RelativeLayout(this);

        ((RadioGroup)findViewById(R.id.test_mode_type)).check(R.id.term);
        ((RadioGroup)findViewById(R.id.keyword_mode_type)).check(R.id.keyword_false);

        // finish() does not return early, and only the else branch touches the spinners. Both
        // arrays must therefore be non-null there, because the spinner setup reads their length.
        if(syllabi == null){
            Toast.makeText(this,"You must be connected to the internet to use this test",Toast.LENGTH_LONG).show();
            finish();
        }else {
            setupSyllabiSpinner();
            setupLanguageSpinner();

        }
    }

    /**
     * This method is used to detect when a button is selected, like a check box for checking whether
     * or not the keywords should be used in the flip card search. So, if the button is set to true, then
     * we need to set keywords to true, and then re-run the search.
     * @param view the radio button that was clicked
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked and then do the search
        switch(view.getId()) {
            case R.id.keyword_true:
                if (checked)
                    keywords = "true";
                // The search runs on every keyword click, even when the click leaves the button
                // unchecked.
                doSearch();
                break;

            case R.id.keyword_false:
                if (checked)
                    keywords = "false";
                doSearch();
                break;
        }
    }

    /**
     * This method is used to set up the spinner for the syllabi
     */
    private void setupSyllabiSpinner(){
        Log.i("debug", syllabi.length+" render here");


        syllabusSpinner = findViewById(R.id.spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item, syllabi);

        adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        syllabusSpinner.setAdapter(adapter);


        // A Spinner reports its first selection once it is laid out, so each spinner fires one
        // search when the screen opens. Every later change fires another.
        syllabusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


    }


    /**
     * This method is used to set up the spinner for the languages
     */
    private void setupLanguageSpinner() {
        Log.i("debug", languages.length + " render here");


        languageSpinner = findViewById(R.id.spinner2);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, languages);

        adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        languageSpinner.setAdapter(adapter);


        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Requests the languages and syllabi from the database if the device is connected
     */
    private void setupDatabaseVariables(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            try {
                API.get_languages();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,"Unable to connect to the database",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,"You must be connected to the internet",Toast.LENGTH_LONG).show();
        }
    }

    private void chooseLanguage(){
        // The dialog lists the language names, and languageIdMap turns the chosen name into the id
        // passed on.
        if(languages != null && languages.length > 0){
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            Log.e("test",languageIdMap.toString());
            if (activeNetwork != null && activeNetwork.isConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select a Language");
                builder.setItems(languages, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pick) {
                        CharSequence lang = languages[pick];
                        setSelectedLanguage(languageIdMap.get(lang), lang.toString());
                        languageSelected.setText(lang.toString());
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(this,"You must be connected to the internet",Toast.LENGTH_LONG).show();
            }
        }
    }

    // Sets the language and triggers a new search
    public void setSelectedLanguage(String language, String langaugeName) {
        // doSearch reads selectedLanguage again from the language spinner, so the spinner's value
        // wins over the one passed here.
        selectedLanguage = language;
        doSearch();
    }



    /**
     * Called when the begin test button is pressed. This creates an intent to send the user to the question panel, passing the following parameters:
     * 1. Test type: This is determined by what the radio button is -> it will either be terms or definitions
     * 2. The data list itself, so that it can be assessed in the question panel.
     * @param view the button that was pressed
     */
    public void beginTest(View view){
        Intent intent;
        try{
            // A null list means the search has not produced cards yet. The user gets a loading
            // toast and can press again later.
            flipcardData = syllabiTesting.getSyllabi();
            if(flipcardData != null) {
                RadioGroup radioGroup = findViewById(R.id.test_mode_type);
                intent = new Intent(this, QuestionPanel.class);
                // true means the test shows terms. Any other checked button, or none, means
                // definitions.
                intent.putExtra("testType", radioGroup.getCheckedRadioButtonId() == R.id.term);
                intent.putExtra("dataList", (Serializable) flipcardData);
                startActivity(intent);
            }else{
                Toast.makeText(this,"Loading Questions...",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Loading Questions...",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First checks to ensure that the device is connected to the internet.
     * If it is connected, try the following:
     * 1. Get the id of the syllabus selected in the syllabus spinner
     * 2. Get the id of the language selected in the language spinner
     * 3. Keywords option - default is false
     * 4. Run the search
     */
    private void doSearch(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            try {
                // Spinner labels are mapped to ids through the static maps. A label missing from a
                // map gives a null id. A missing selection throws, and the catch below reports it
                // as an unexpected error.
                selectedSyllabus = syllabiIdMap.get(syllabusSpinner.getSelectedItem().toString());
                selectedLanguage = languageIdMap.get(languageSpinner.getSelectedItem().toString());
                Log.e("test","syllabus id: "+selectedSyllabus);
                Log.e("test","language id: "+selectedLanguage);
                RadioGroup radioGroup = findViewById(R.id.keyword_mode_type);
                // This only forces "true". Going back to "false" happens only in the radio click
                // handler.
                if (radioGroup.getCheckedRadioButtonId() == R.id.keyword_true)
                    keywords = "true";

                // The fetched cards are read later by beginTest through SingleSyllabi, not from
                // this method.
                API.get_flip_card_terms(flipcardData,selectedSyllabus, selectedLanguage, keywords);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unexpected Error", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,"You must be connected to the internet to use the quiz",Toast.LENGTH_LONG).show();
        }
    }
}
