/*
 * Parses the languages response into an array of display names in server order and a name-to-ID
 * map, then publishes both to static fields on MainActivity and FlipCardTesting.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;

import java.util.HashMap;

import org.rentevik.istqbglossary.FlipCardTesting;
import org.rentevik.istqbglossary.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Languages extends Endpoint {

    @Override
    protected void onPostExecute(String result) {

        // A failed download leaves the previously published lists unchanged.
        if (result== null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(result);
            HashMap<String, String> idMap = new HashMap<String, String>();
            String[] languages = new String[list.length()];

            for(int i = 0; i < list.length(); i++){
                JSONObject obj = list.getJSONObject(i);
                String id = obj.getString("LanguageID");
                String language = obj.getString("Language");
                // If two entries share a name, the map keeps the later ID while the array lists
                // the name twice.
                idMap.put(language, id);
                languages[i] = language;
            }

            // These assignments come after the loop, so a parse error publishes nothing; both
            // screens share one array, but each gets its own copy of the map.
            MainActivity.languages = languages;
            MainActivity.languageIdMap = new HashMap<String, String>(idMap);
            FlipCardTesting.languages = languages;
            FlipCardTesting.languageIdMap = new HashMap<String, String>(idMap);
        } catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        } catch (Exception e) {
            Log.e("Exception", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }
    }

}
