/*
 * Parses the flip_card_terms response, a JSON array of term objects, into SearchResultItem entries
 * and stores the resulting list in the shared SingleSyllabi holder.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.rentevik.istqbglossary.SingleSyllabi;
import org.rentevik.istqbglossary.ui.SearchResultItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipCardSearch extends Endpoint {

    SingleSyllabi testingSyllabi = SingleSyllabi.getInstance();

    List<SearchResultItem> list;

    public FlipCardSearch(List<SearchResultItem> data) {
        list = data;
    }

    @Override
    protected void onPostExecute(String result) {
        list = new ArrayList<>();
        Log.e("test", "questions endpoint result: " + result);
        try {
            JSONArray arr = new JSONArray(result);
            for(int i = 0; i < arr.length(); i++){
                JSONObject obj = arr.getJSONObject(i);
                String term_id = obj.getString("TermID");
                String name = obj.getString("Name");
                String acronym = obj.getString("Acronym");
                String definition = obj.getString("Definition");
                String version = obj.getString("Version");
                // The title joins name and acronym with a space; for example "Test basis" and "TB"
                // give "Test basis TB".
                list.add(i, new SearchResultItem(term_id, name.concat(" ").concat(acronym), definition, version));
            }

        }  catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }
        catch (Exception e) {
            Log.e("Exception", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }

        // Runs after either catch as well, so if parsing stops partway, the items added before the
        // failure are still stored, replacing any earlier list.
        testingSyllabi.setData(list);
    }
}
