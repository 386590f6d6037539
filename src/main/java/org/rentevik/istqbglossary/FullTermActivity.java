/*
 * Shows one glossary term: the term, definition and version come from the launching intent, and
 * the reference, see-also, synonyms and syllabi are filled in one of two ways. When the caller is
 * the favourites screen, a JSON string carried in the intent is parsed locally. Otherwise, if a
 * network is connected, the views and adapters are handed to API.get_full_term. Favourites live in
 * the default SharedPreferences, keyed by term, as a string set holding the definition and the
 * JSON singleton's string. The star button's selected state mirrors whether that key exists.
 * onCreate must build both adapters before either fill path runs, because both paths write into
 * them.
 */
package org.rentevik.istqbglossary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.rentevik.istqbglossary.api.API;
import org.rentevik.istqbglossary.ui.SearchResultItem;
import org.rentevik.istqbglossary.ui.SyllabiListAdapter;
import org.rentevik.istqbglossary.ui.Syllabus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTermActivity extends AppCompatActivity {

    TextView termTV;
    TextView definitionTV;
    TextView versionTV;
    TextView seealsoTV;
    TextView referenceTV;

    ProgressBar progressBar;
    ListView synonymList;
    ListView syllabiList;

    RelativeLayout loadingView;
    LinearLayout extraView;
    LinearLayout listViews;

    ArrayAdapter<String> synonymAdapter;

    SyllabiListAdapter<Syllabus> syllabusAdapter;

    /**
     * Set from the "dataList" extra; null when the launching intent has none.
     */
    List<SearchResultItem> flipcardData;

    List<Syllabus> syllabi;

    /**
     * Falls back to R.id.button_test1 when the intent carries no "testType" extra.
     */
    int testType;

    /**
     * Serialized term details; offlineFieldPopulation parses it when the caller is
     * "FavouritesActivity".
     */
    String incomingJSON;

    /**
     * Picks the fill path in onCreate; MainActivity passes "MainActivity", which leads to the
     * network request.
     */
    String previousActivity;

    /**
     * Used as the toolbar title and as the SharedPreferences key that marks the term as a
     * favourite.
     */
    String term;

    JSON json;
    /**
     * Kept so addToFavourties can store it in the favourite's string set.
     */
    String definition;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_full_term);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Term Details");

        extraView = findViewById(R.id.extraInfoView);
        listViews = findViewById(R.id.listViews);

        synonymList = findViewById(R.id.synonymList);
        syllabiList = findViewById(R.id.syllabiList);

        loadingView = findViewById(R.id.loadingView);
        progressBar = findViewById(R.id.progressBar);

        termTV = findViewById(R.id.term);
        definitionTV = findViewById(R.id.definition);
        versionTV = findViewById(R.id.version);
        referenceTV = findViewById(R.id.reference);
        seealsoTV = findViewById(R.id.seealso);

        //Get data from previous activity
        Intent i = getIntent();
        // These three values are passed through to API.get_full_term unchanged.
        String id = i.getStringExtra("id");
        String version = i.getStringExtra("version");
        String language = i.getStringExtra("language");
        previousActivity = i.getStringExtra("previousActivity");
        incomingJSON = i.getStringExtra("JSON");
        testType = i.getIntExtra("testType", R.id.button_test1);
        // getSerializableExtra returns a Serializable, so the cast throws ClassCastException if
        // the extra holds some other type.
        flipcardData = (ArrayList<SearchResultItem>) i.getSerializableExtra("dataList");
        term = i.getStringExtra("term");
        toolbar.setTitle(term);
        definition = i.getStringExtra("definition");

        termTV.setText(i.getStringExtra("term"));
        definitionTV.setText(i.getStringExtra("definition"));

        // On the favourites path this text is replaced by the version stored in the JSON.
        versionTV.setText("Version: " + version);

        // Hidden until data arrives; offlineFieldPopulation shows them again, and the network path
        // receives both views.
        extraView.setVisibility(View.GONE);
        listViews.setVisibility(View.GONE);

        syllabi = new ArrayList<>();
        // Both adapters start empty and are backed by lists that the fill paths clear and refill.
        syllabusAdapter = new SyllabiListAdapter<Syllabus>(this, syllabi);
        syllabiList.setAdapter(syllabusAdapter);

        List<String> synonyms = new ArrayList<>();
        // Synonyms reuse the syllabus row layout, with titleView as the TextView that receives
        // each string.
        synonymAdapter = new ArrayAdapter<String>(this, R.layout.syllabus_item, R.id.titleView, synonyms);
        synonymList.setAdapter(synonymAdapter);


        // Check if we are connected before trying to search
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // below.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The favourites path needs no network, so it is tested before connectivity.
        if (previousActivity.equals("FavouritesActivity")) {
            try{
                offlineFieldPopulation(incomingJSON);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(FullTermActivity.this, "There was an error retrieving the local saved data", Toast.LENGTH_LONG).show();
            }
        } else if (activeNetwork != null && activeNetwork.isConnected()){
            try {
                // bringToFront raises the overlay above its siblings so it covers the content
                // while the request runs.
                loadingView.bringToFront();
                loadingView.setVisibility(View.VISIBLE);
                // Every target view and adapter is handed over, so the request's result can be
                // written into them. This method never hides loadingView on this path.
                API.get_full_term(id, version, language, referenceTV, seealsoTV, synonymAdapter, syllabusAdapter, extraView, listViews, loadingView);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(FullTermActivity.this, "Invalid search term", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(FullTermActivity.this, "You must be connected to the internet to search", Toast.LENGTH_LONG).show();
        }

        //Toggle Star State of Term
        if (sharedPreferences.getStringSet(term,null) != null) {
            toggleFavoriteUI(true);
        }
    }

    // Takes JSON String and populate textview fields with the data
    protected void offlineFieldPopulation(String jsonString){
        //Check if the json string exist
        if (jsonString == null){
            loadingView.setVisibility(View.GONE);
        }else {
            //Clear variables
            synonymAdapter.clear();
            syllabusAdapter.clear();
            try {
                //Convert jsonString to object
                JSONObject jsonObject = new JSONObject(jsonString);

                //Get fields from jsonObject
                String reference = jsonObject.getString("reference");
                String seealso = jsonObject.getString("seealso");
                //Update fields
                referenceTV.setText("Reference: " + reference);
                seealsoTV.setText("See Also: " + seealso);
                versionTV.setText("Version: " + jsonObject.getString("version"));

                //Get all the JSONArrays from jsonObject
                JSONArray synonymsArray = jsonObject.getJSONArray("synonyms");
                // The key is spelled "sylabi", so stored data must use that spelling.
                JSONArray syllabiArray = jsonObject.getJSONArray("sylabi");
                //Put the synonyms into a list
                for (int i = 0; i < synonymsArray.length(); i++) {
                    JSONObject synonymsJsonObject = synonymsArray.getJSONObject(i);
                    // Each synonym element must be an object with a "Synonym" field, not a bare
                    // string.
                    String term = synonymsJsonObject.getString("Synonym");
                    synonymAdapter.add(term);
                }
                //Put the syllabi array into the syllabus adapter
                for (int i = 0; i < syllabiArray.length(); i++) {
                    JSONObject syllabusJsonObject = syllabiArray.getJSONObject(i);
                    String syllabusName = syllabusJsonObject.getString("SyllabusName");
                    int isKeyword = syllabusJsonObject.getInt("Keyword");
                    // The first constructor argument is null because stored syllabi carry no id
                    // here; the Keyword integer is passed as it stands.
                    Syllabus syll = new Syllabus(null, syllabusName, isKeyword);
                    // The adapter was cleared above, so inserting at i appends in array order; for
                    // example, elements 0, 1 and 2 land at rows 0, 1 and 2.
                    syllabusAdapter.insert(syll, i);
                }

                // Show the synonyms and syllabi
                extraView.setVisibility(View.VISIBLE);
                listViews.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
                Log.i("JSONException", "Json: " + jsonString);
                // Passed on, so onCreate shows its error toast.
                throw new RuntimeException(e);
            } catch (Exception e){
                Log.e("Exception", "Error: " + e.toString());
                Log.i("JSONException", "Json: " + jsonString);
                throw new RuntimeException(e);
            }
            // Reached only when parsing succeeds, because both catch blocks rethrow.
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the term's favourite status. If no set is stored under the term, it saves one;
     * otherwise it removes the key. commit writes synchronously, so a later check in the same
     * session sees the change.
     */
    public void addToFavourties(View view){
        //Create dataNameStore
        SharedPreferences.Editor dataNameStore = sharedPreferences.edit();
        //Access the button
        ImageButton favouriteButton = findViewById(R.id.add_to_favouriteButton);
        //Get the term data
        if (sharedPreferences.getStringSet(term,null) == null) {
            //Store definition and json into an HashSet
            HashSet<String> dataToSave = new HashSet<>();
            // A HashSet drops duplicates, so if the definition equals the JSON string the set
            // holds just one entry.
            dataToSave.add(definition);
            dataToSave.add(JSON.getInstance().getString());
            //Save term and HashSet into the dataNameStore
            dataNameStore.putStringSet(term, dataToSave);
            //Commit changes to the dataNameStore
            dataNameStore.commit();

            toggleFavoriteUI(true);
        } else {
            //Remove the term from the dataNameStore
            dataNameStore.remove(term);
            //Commit the changes
            dataNameStore.commit();

            toggleFavoriteUI(false);
        }
    }

    /**
     * Setting the selected flag is the only UI change made here.
     */
    private void toggleFavoriteUI(Boolean state) {
        ImageButton favButton = findViewById(R.id.add_to_favouriteButton);
        favButton.setSelected(state);
    }

}
