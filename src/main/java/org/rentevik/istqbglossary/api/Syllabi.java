/*
 * Parses the syllabi response into display names and a name-to-ID map, both headed by an "All"
 * entry with ID "0". It then publishes both to FlipCardTesting and MainActivity, as Languages does
 * for languages.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;

import java.util.HashMap;

import org.rentevik.istqbglossary.FlipCardTesting;
import org.rentevik.istqbglossary.MainActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Syllabi extends Endpoint {

    @Override
    protected void onPostExecute(String result) {

        if (result == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(result);
            HashMap<String, String> idMap = new HashMap<String, String>();
            // The array is one slot longer than the response to hold "All", so server entry i-1
            // lands at index i; for example, two syllabi give an array of three.
            String[] syllabi = new String[list.length() + 1];
            syllabi[0] = "All";
            idMap.put("All", "0");
            for(int i = 1; i <= list.length(); i++){
                JSONObject obj = list.getJSONObject(i - 1);
                String id = obj.getString("SyllabusID");
                // Names combine name and version, so two versions of one syllabus stay separate
                // entries and map keys.
                String sylabus = obj.getString("SyllabusName") + " " + obj.getString("SyllabusVersion");
                idMap.put(sylabus, id);
                syllabi[i] = sylabus;
            }

            FlipCardTesting.syllabi = syllabi;
            FlipCardTesting.syllabiIdMap = new HashMap<String, String>(idMap);
            MainActivity.syllabi = syllabi;
            MainActivity.syllabiIdMap = new HashMap<String, String>(idMap);
        } catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        } catch (Exception e) {
            Log.e("Exception", "Error: " + e.toString());
            Log.i("JSONException", "Json: " + result);
        }
    }
}
