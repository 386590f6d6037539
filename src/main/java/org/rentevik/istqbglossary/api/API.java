/*
 * Each public method turns its arguments into query parameters for one endpoint and passes the
 * URL, with the views and adapters to fill, to the matching Endpoint subclass. Search reads the
 * selected language, syllabus and search option from MainActivity at call time instead of taking
 * them as parameters.
 */
package org.rentevik.istqbglossary.api;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.rentevik.istqbglossary.MainActivity;
import org.rentevik.istqbglossary.ui.SearchListAdapter;
import org.rentevik.istqbglossary.ui.SearchResultItem;
import org.rentevik.istqbglossary.ui.SyllabiListAdapter;
import org.rentevik.istqbglossary.ui.Syllabus;

/**
 * Static helpers that build a URL on API_HOST (the system property api.host, else the public host)
 * and start one AsyncTask per request. Results arrive in each task's onPostExecute, not as return
 * values.
 */
public class API {

    /**
     * Read once when the class is initialised, so setting api.host later does not change the host
     * these methods use.
     */
    private static String API_HOST = System.getProperty("api.host", "https://glossary.rentevik.org/api/");

    public static void get_search_results(String term, SearchListAdapter adapter, View loadingView, int page_number) throws UnsupportedEncodingException {

        // URLEncoder applies form encoding, so for example "test case" becomes "test+case" and "&"
        // becomes "%26", which keeps user input from breaking the query string.
        term = URLEncoder.encode(term, "utf-8");

        String language = URLEncoder.encode(MainActivity.getSelectedLanguage(), "utf-8");
        String syllabus = URLEncoder.encode(MainActivity.getSelectedSyllabi(), "utf-8");
        String searchtype = Integer.toString(MainActivity.getOptionSetting());

        String url = API_HOST + "search?term=" + term + "&lang=" + language + "&sylb=" + syllabus
                + "&opt=" + searchtype + "&page=" + page_number;

        Log.d("DEBUG", url);
        // page_number goes both into the URL and to the task, which clears the list for page 1 or
        // lower and appends for later pages.
        new Search(adapter, loadingView, page_number).execute(url);

    }

    public static void get_flip_card_terms(List<SearchResultItem> data, String sylb, String lang, String keywords) throws UnsupportedEncodingException {
        String syllabus = URLEncoder.encode(sylb, "utf-8");
        Log.d("DEBUG", lang + " " + keywords);
        // Only the syllabus is encoded here; lang and keywords are appended exactly as passed, so
        // callers must supply values that are already valid in a query string.
        String url = API_HOST + "flip_card_terms?sylb=" + syllabus + "&lang=" + lang + "&keywords=" + keywords;

        Log.d("DEBUG", url);
        new FlipCardSearch(data).execute(url);
    }

    public static void get_full_term(String term_id, String term_version, String language,
                                     TextView reference, TextView seealso, ArrayAdapter<String> synonyms,
                                     SyllabiListAdapter<Syllabus> sylbs, View topLayout, View bottomLayout,
                                     View loadingView) throws UnsupportedEncodingException{

        term_id = URLEncoder.encode(term_id, "utf-8");
        term_version = URLEncoder.encode(term_version, "utf-8");
        String encodedLanguage = URLEncoder.encode(language, "utf-8");
        Log.e("pass the right language", language + " " + encodedLanguage);
        // topLayout and bottomLayout become the task's extra and list views, which it makes
        // visible only after a successful parse.
        new Term(reference, seealso, synonyms, sylbs, topLayout, bottomLayout, loadingView)
                .execute(API_HOST + "term?id=" + term_id + "&ver=" + term_version + "&lang=" + encodedLanguage);

    }

    public static void get_languages() throws UnsupportedEncodingException {
        new Languages().execute(API_HOST + "languages");
    }

    public static void get_syllabi() throws UnsupportedEncodingException {
        new Syllabi().execute(API_HOST + "syllabi");
    }
}
