package org.rentevik.istqbglossary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.rentevik.istqbglossary.ui.SearchListAdapter;
import org.rentevik.istqbglossary.ui.SearchResultItem;

/**
 * Lists every favourite kept in the default shared preferences, sorted by term. Tapping one opens
 * it in FullTermActivity.
 */
public class FavouritesActivity extends AppCompatActivity {
    List<SearchResultItem> results;
    SearchListAdapter adapterSearchList;
    SharedPreferences sharedPreferences;

    /**
     * Called when the activity is launched. Gets instances of persistent
     * storage and all the user's favourited items. If none, a placeholder
     * item is added to tell the user there are no favourites.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Instantiate the list of search results that we use
        //to create the favourites list
        results = new ArrayList<SearchResultItem>();

        setContentView(R.layout.activity_favourites);

        Map<String, ?> savedPreferences = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : savedPreferences.entrySet())  {

            String aggregateTerm = entry.getKey();
            // Every preference entry must be a string set with at least two elements: the stored
            // favourite text and its JSON. Any other value type fails this cast.
            Object[] terms = ((Set)savedPreferences.get(entry.getKey())).toArray();
            String aggregateFavourite = (String)terms[0];
            String aggregateJSON = (String)terms[1];

            if(aggregateFavourite != null){
                //The set is unordered, so the JSON may come first
                if(aggregateFavourite.charAt(0)=='{'){
                    aggregateFavourite = (String)terms[1];
                    aggregateJSON = (String)terms[0];
                }

                // Each item is built as "1", the preference key, the stored text and "0", so every
                // real favourite carries the same non-empty first field.
                SearchResultItem item = new SearchResultItem(
                        "1",
                        aggregateTerm,
                        aggregateFavourite,
                        "0",
                        aggregateJSON);

                results.add(item);
            }

        }

        // String.compareTo is case-sensitive, so terms starting with an upper-case letter sort
        // before lower-case ones.
        Collections.sort(results, new Comparator<SearchResultItem>() {
            @Override
            public int compare(SearchResultItem a, SearchResultItem b) {
                return a.getTerm().compareTo(b.getTerm());
            }
        });



        //If there are no favourites, show a placeholder item
        if (results.size() == 0) {
            // The placeholder's empty first field is what the click handler checks to ignore taps
            // on it.
            SearchResultItem item = new SearchResultItem(
                    "",
                    "You currently have no favourites",
                    "",
                    "");
            results.add(item);
        }



        //Create an adapter for the search results
        adapterSearchList = new SearchListAdapter(this, results);

        //Assign the adapter to the list view
        ListView listView = findViewById(R.id.favourites_listView);
        listView.setAdapter(this.adapterSearchList);

    listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
        /**
         * We want to navigate to the full term activity on an item being selected
         */
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
        {
            //Grab the results item from the adapter
            SearchResultItem item = adapterSearchList.getItemAtPosition(position);

            //There are no favourites - item will be empty when this is the case
            if( item.getId().equals("")){
                return;
            }

            //Create a new intent to launch the full term activity
            Intent intent = new Intent(getApplicationContext(), FullTermActivity.class);

            // Favourites are always opened with language "0", whatever language they were saved
            // from.
            intent.putExtra("language", "0");
            intent.putExtra("id", item.getId());
            intent.putExtra("term", item.getTerm());
            intent.putExtra("definition", item.getDefinition());
            intent.putExtra("version", item.getVersion());
            intent.putExtra("previousActivity", "FavouritesActivity");
            intent.putExtra("JSON", item.getJSON());

            //Start the full term activity
            startActivity(intent);
        }
    });
    }
}
