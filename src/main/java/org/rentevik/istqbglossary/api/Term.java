/*
 * Fills the detail views for one glossary term from the term response: the reference and see-also
 * text, the synonyms adapter, and the syllabi adapter with each syllabus name and its Keyword
 * number. The extra and list views are shown only when the whole object parses, while the loading
 * view is hidden on every path. The raw response is also kept in the shared JSON instance.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.rentevik.istqbglossary.JSON;
import org.rentevik.istqbglossary.ui.SyllabiListAdapter;
import org.rentevik.istqbglossary.ui.Syllabus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Term extends Endpoint {
    JSON json = JSON.getInstance();
    private TextView referenceTV;
    private TextView seealsoTV;
    private SyllabiListAdapter<Syllabus> syllabusList;
    private ArrayAdapter<String> synonymsList;
    private View extraView;
    private View listViews;

    public Term(TextView reference, TextView seealso, ArrayAdapter<String> synonyms, SyllabiListAdapter<Syllabus> sylbs,
                View extra, View listViews, View loadingView) {
        super(loadingView);
        this.referenceTV = reference;
        this.seealsoTV = seealso;
        this.synonymsList = synonyms;
        this.syllabusList = sylbs;
        this.extraView = extra;
        this.listViews = listViews;
    }



    @Override
    protected void onPostExecute(String result) {
        // Stored before the null check, so a failed download sets the shared value to null.
        json.setString(result);
        if (result == null){
            loadingView.setVisibility(View.GONE);
            return;
        }

        // Both adapters are emptied before parsing, so a malformed response leaves them empty
        // instead of showing the previous term's entries.
        synonymsList.clear();
        syllabusList.clear();

        try {
            JSONObject obj = new JSONObject(result);
            String reference = obj.getString("reference");
            String seealso = obj.getString("seealso");

            referenceTV.setText("Reference: " + reference);
            seealsoTV.setText("See Also: " + seealso);

            JSONArray arr = obj.getJSONArray("synonyms");

            // Both arrays are read before either loop, so if either key is missing, no synonym is
            // added.
            JSONArray arrSyl = obj.getJSONArray("sylabi");
            for(int i = 0; i < arr.length(); i++){
                JSONObject syn = arr.getJSONObject(i);
                String synonym = syn.getString("Synonym");
                synonymsList.add(synonym);
            }

            for(int i = 0; i < arrSyl.length(); i++){
                JSONObject syl = arrSyl.getJSONObject(i);
                String title = syl.getString("SyllabusName");
                int keyword = syl.getInt("Keyword");
                Syllabus syllabus = new Syllabus(null, title, keyword);
                syllabusList.insert(syllabus, i);
            }

            extraView.setVisibility(View.VISIBLE);
            listViews.setVisibility(View.VISIBLE);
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
