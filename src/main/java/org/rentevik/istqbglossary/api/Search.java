/*
 * Fills the search result list from one page of the search response and updates the paging flags
 * on MainActivity. Each row becomes a four-element list of ID, name with acronym, definition and
 * version, and after all rows are inserted the adapter's data is stored as the shared
 * SingleSyllabi list.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.rentevik.istqbglossary.MainActivity;
import org.rentevik.istqbglossary.SingleSyllabi;
import org.rentevik.istqbglossary.ui.SearchListAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends Endpoint {

    SingleSyllabi testingSyllabi = SingleSyllabi.getInstance();
    SearchListAdapter adapter;
    int pageNumber;

    public Search(SearchListAdapter adapter, View loadingView, int page_number) {
        super(loadingView);
        this.adapter = adapter;
        this.pageNumber = page_number;
    }

    @Override
    protected void onPostExecute(String result) {

        // On a failed download only the loading view is hidden; the list and the paging flags keep
        // their values.
        if (result == null){
            loadingView.setVisibility(View.GONE);
            return;
        }
        try {
            // Page 1 or lower replaces the current results; later pages append after the count
            // taken below.
            if (pageNumber <= 1) {
                adapter.clear();
            }
            Log.e("Breakpoint", "1");
            int count = adapter.getCount();
            Log.e("Breakpoint", "2");
            JSONArray arr = new JSONArray(result);

            for(int i = 0; i < arr.length(); i++){
                JSONObject obj = arr.getJSONObject(i);
                String term_id = obj.getString("TermID");
                String name = obj.getString("Name");
                String acronym = obj.getString("Acronym");
                String definition = obj.getString("Definition");
                String version = obj.getString("Version");
                List<String> fullResult = new ArrayList<>();
                fullResult.add(0, term_id);
                fullResult.add(1, name.concat(" ").concat(acronym));
                fullResult.add(2, definition);
                fullResult.add(3, version);
                // count + i places each new row after the existing ones; for example, with 20 rows
                // already shown, the third row of page 2 goes to position 22.
                adapter.insert(fullResult, count + i);
            }

            testingSyllabi.setData(adapter.getData());

            // A page size of 20 is assumed: any other count, such as 7 rows on the last page,
            // marks that no more pages exist.
            if (arr.length() != 20) {
                MainActivity.more_results = false;
            }

            // Reached only when parsing succeeds; after an error, flag_loading keeps its previous
            // value.
            MainActivity.flag_loading = false;
            adapter.notifyDataSetChanged();

        }  catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }
        catch (Exception e) {
            Log.e("Exception", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }
        loadingView.setVisibility(View.GONE);
    }
}
