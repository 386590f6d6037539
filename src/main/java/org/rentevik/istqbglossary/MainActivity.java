/*
 * Search screen. The text in the search bar, a page number and three static filter settings
 * (language, syllabus, option) go through doSearch into API.get_search_results, together with the
 * result adapter and the loading overlay. Scrolling to the list's footer loads the next page. The
 * static flags flag_loading and more_results decide whether that load starts or the footer spinner
 * is hidden. A navigation drawer opens dialogs that change a filter and then rerun the search from
 * page 1. The filters are static, so they outlive this activity instance. The language and
 * syllabus lists are read from static fields that this class never assigns.
 */
package org.rentevik.istqbglossary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.rentevik.istqbglossary.api.API;
import org.rentevik.istqbglossary.ui.SearchListAdapter;
import org.rentevik.istqbglossary.ui.SearchResultItem;

public class MainActivity extends AppCompatActivity {

    ListView listView;
    RelativeLayout loadingView;
    ProgressBar progressBar;
    EditText searchBar;

    LinearLayout loadingSpinner;

    /**
     * Wraps results; SearchListAdapter is given the raw list so the nested list type is not
     * checked.
     */
    SearchListAdapter adapter;
    List<List<String>> results;
    /**
     * Query used for every page; onSearch reads it from the search bar, and restoring state sets
     * it too.
     */
    private String searchTerm;
    /**
     * Starts at 0. onSearch sets it to 1 and each scroll-triggered load adds 1; a load that fails
     * in doSearch takes it back.
     */
    private int page_number = 0;

    /**
     * Set true when a scroll starts a page load; in the code shown, only doSearch's failure paths
     * set it back to false.
     */
    public static boolean flag_loading;
    /**
     * onSearch resets it to true; while it is false, reaching the end hides the spinner instead of
     * loading.
     */
    public static boolean more_results = true;

    private LinearLayout settingsView;

    private TextView languageTV;
    private TextView syllabusTV;
    private TextView optionTV;

    private String mActivityTitle;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ArrayAdapter<String> mAdapter;
    ActionBarDrawerToggle mDrawerToggle;

    public static String[] languages;
    public static Map<String, String> languageIdMap;

    public static String[] syllabi;
    public static Map<String, String> syllabiIdMap;

    /**
     * The index of each entry is the value stored in optionSetting, so the order here fixes what
     * each number means.
     */
    private String[] options = {"Default","Keywords Only","Non-Keywords Only","Active Only","Non-Active Only"};

    /**
     * Ids start at "0", the same values resetSettings restores as English and All.
     */
    private static String selectedLanguage = "0", selectedSyllabi = "0";
    private static int optionSetting = 0;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("debug", "resume!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        results = new ArrayList<>();
        adapter = new SearchListAdapter(this, (List) results);

        mDrawerList = findViewById(R.id.navList);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mActivityTitle = getTitle().toString();

        listView = findViewById(R.id.resultsView);
        loadingView = findViewById(R.id.loadingView);
        progressBar = findViewById(R.id.progressBar);
        searchBar = findViewById(R.id.searchEditText);
        languageTV = findViewById(R.id.languageSetting);
        syllabusTV = findViewById(R.id.syllabusSetting);
        optionTV = findViewById(R.id.optionSetting);
        settingsView = findViewById(R.id.settingsView);

        settingsView.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added before setAdapter, as ListView requires on older platforms. It is not
        // selectable, so a tap on it reaches no item click.
        View footer = inflater.inflate(R.layout.listview_loader, listView, false);
        // The footer goes in before setAdapter, which ListView requires on older platforms.
        // Passing false for selectable keeps taps on the footer from reaching the item click
        // listener.
        listView.addFooterView(footer, null, false);

        // Looked up through listView because the spinner lives inside the footer just added.
        loadingSpinner = listView.findViewById(R.id.loading_view);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer, so comparing with the footer count means at
                // least one result row is shown. Example: 20 results plus the footer give 21, and
                // first 15 plus 6 visible rows also give 21, which triggers a load. An empty list
                // has a total of 1, which equals the footer count, so nothing loads.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > listView.getFooterViewsCount()) {
                    if((!flag_loading) && more_results) {
                        loadingSpinner.setVisibility(View.VISIBLE);
                        // Set before loadAnotherPage so further scroll callbacks during the
                        // request do not start duplicate loads.
                        flag_loading = true;
                        loadAnotherPage();
                    } else if (!more_results) {
                        loadingSpinner.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.noResultsView));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultItem selectedItem = adapter.getItemAtPosition(position);
                Intent mainIntent = new Intent(getApplicationContext(), FullTermActivity.class);
                // Passes the language id, not its display name.
                mainIntent.putExtra("language", selectedLanguage);
                mainIntent.putExtra("id", selectedItem.getId());
                mainIntent.putExtra("term", selectedItem.getTerm());
                mainIntent.putExtra("definition", selectedItem.getDefinition());
                mainIntent.putExtra("version", selectedItem.getVersion());
                // This marker makes FullTermActivity fetch details over the network rather than
                // parse a local JSON string.
                mainIntent.putExtra("previousActivity", "MainActivity");
                startActivity(mainIntent);

            }
        });

        addDrawerItems();
        setupDrawer();

        // Initialize vars
        setupDatabaseVariables();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchTerm", searchBar.getText().toString());
        // Get the SearchResultItems from the SearchListAdapter
        ArrayList<SearchResultItem> searchResults = new ArrayList<>(adapter.getItems());
        // Save SearchResultItems
        outState.putParcelableArrayList("searchResults", searchResults);
        // Saved so scroll loading resumes from the same page after recreation.
        outState.putInt("pageNumber", page_number);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Get the SearchReslutItems from the bundle
            ArrayList<SearchResultItem> searchResults = savedInstanceState.getParcelableArrayList("searchResults");
            if (searchResults != null) {
                // Clear the adapter for later use
                adapter.clear();
                // Add the search results objects to the Adapter. adapter.notifyDataSetChanged() is called automatically
                adapter.getItems().addAll(searchResults);
                adapter.addAll(searchResults);
            }

            // Restoring searchTerm lets loadAnotherPage keep paging through the same query without
            // a new onSearch.
            searchTerm = savedInstanceState.getString("searchTerm");
            searchBar.setText(searchTerm);
            page_number = savedInstanceState.getInt("pageNumber");
        }
    }

    /**
     * Same connectivity check and API calls as the start screen; a failure shows a toast and is
     * not retried.
     */
    private void setupDatabaseVariables() {
        // Check if we are connected before loading data
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()){
            try {
                // Get languages
                API.get_languages();

                // Get Syllabi
                API.get_syllabi();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Unable to connect to the database", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(MainActivity.this, "You must be connected to the internet", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addDrawerItems() {
        String[] drawerItems = { "Language", "Syllabus", "Term Type", "Reset Settings"};
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, drawerItems);
        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of drawerItems in this method.
                switch (position) {
                    case 0:
                        // Open the Select Language dialog box
                        if (languages != null && languages.length > 0) {
                            chooseLanguage();
                        } else {
                            Toast.makeText(MainActivity.this, "Languages have not loaded yet", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:
                        // Open the Select Syllabus dialog box
                        if (syllabi != null && syllabi.length > 0) {
                            chooseSyllabi();
                        } else {
                            Toast.makeText(MainActivity.this, "Syllabi have not loaded yet", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Open the Select Keyword Settings dialog box
                        chooseOption();
                        break;
                    case 3:
                        // Reset the settings back to default
                        resetSettings();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "That doesn't seem to work yet", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /* A builder class is used in the following methods,
       This class models a dialog box that has all of its details created using the builder class */
    private void chooseLanguage() {
        // Check if we are connected before trying to search
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Log.e("test", languageIdMap.toString());
        if (activeNetwork != null && activeNetwork.isConnected()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select a Language");
            builder.setItems(languages, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    CharSequence language= languages[item];
                    // The map is keyed by display name and yields the id stored in
                    // selectedLanguage; the name is shown in the settings banner.
                    setSelectedLanguage(languageIdMap.get(language), language.toString());
                    // Reruns the query from page 1 with the new filter and the current search bar
                    // text.
                    onSearch();
                    dialog.dismiss();
                    mDrawerLayout.closeDrawers();
                }
            });
            builder.show();
        } else {
            Toast.makeText(MainActivity.this, "You must be connected to the internet", Toast.LENGTH_LONG).show();
        }
    }

    private void chooseSyllabi() {
        // Check if we are connected before trying to search
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select a Syllabus");
            builder.setItems(syllabi, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    CharSequence syllabus = syllabi[item];
                    // Same pattern as the language choice: the name is looked up to find the id,
                    // then the search reruns.
                    setSelectedSyllabi(syllabiIdMap.get(syllabus), syllabus.toString());
                    onSearch();
                    dialog.dismiss();
                    mDrawerLayout.closeDrawers();
                }
            });
            builder.show();
        } else {
            Toast.makeText(MainActivity.this, "You must be connected to the internet", Toast.LENGTH_LONG).show();
        }
    }

    private void chooseOption(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Keyword Settings");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The dialog's item index is stored directly, matching the order of options.
                setOptionSetting(item);
                onSearch();
                dialog.dismiss();
                mDrawerLayout.closeDrawers();
            }
        });
        builder.show();
    }

    private void resetSettings() {
        // The drawer closes first, so the confirmation dialog is not shown over it.
        mDrawerLayout.closeDrawers();
        // Create a pop up that asks the user if they are sure
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reset Settings?");
        builder.setMessage("Are you sure you want to reset the settings?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reset the search settings
                setSelectedLanguage("0", "English");
                setSelectedSyllabi("0", "All");
                setOptionSetting(0);
                // This must come after the three setters, because each of them calls
                // displaySettings and makes the banner visible again.
                settingsView.setVisibility(View.GONE);
                onSearch();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // While the drawer is open, the title is replaced; onDrawerClosed restores the
                // title saved in onCreate.
                getSupportActionBar().setTitle("Advance Settings");

                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);

                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /* Event listener for when search button is pressed
    Updates the loading screen and calls the onSearch() method */
    public void onSearch(View view){
        onSearch();
    }

    /**
     * Starts a fresh query: it hides the keyboard, reads the search bar, sets page 1 and allows
     * more results before calling doSearch.
     */
    public void onSearch(){
        //hide keyboard
        View focus = this.getCurrentFocus();
        if (null != focus){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        page_number = 1;
        searchTerm = searchBar.getText().toString();
        more_results = true;

        // Remove focus from search bar
        searchBar.clearFocus();

        // call doSearch to update results
        doSearch();
    }

    /* Moves to the next page and calls the doSearch() method*/
    public void loadAnotherPage() {
        // The page is incremented before the request; if the request fails, doSearch steps it
        // back.
        page_number++;
        doSearch();
    }

    private void doSearch(){
        // Check if we are connected before trying to search
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // If connected then search for the term, else display message to user
        if (activeNetwork != null && activeNetwork.isConnected()){
            try {
                // The full-screen overlay is shown only for the first page; later pages rely on
                // the footer spinner instead.
                if (page_number <= 1) {
                    loadingView.bringToFront();
                    loadingView.setVisibility(View.VISIBLE);
                }

                // Make a search request
                API.get_search_results(searchTerm, adapter, loadingView, page_number);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "Invalid search term", Toast.LENGTH_LONG).show();
                // A failed page is taken back and the flag freed, so the next scroll asks for it again.
                page_number = Math.max(1, page_number - 1);
                flag_loading = false;
            }
        } else {
            Toast.makeText(MainActivity.this, "You must be connected to the internet to search", Toast.LENGTH_LONG).show();
            // Example: page 3 requested offline drops back to 2; a first page stays at 1 because
            // of the max.
            page_number = Math.max(1, page_number - 1);
            flag_loading = false;
        }
    }

    // Getter methods for the settings that have been updated
    public static String getSelectedLanguage() {
        return selectedLanguage;
    }

    /**
     * l is the id kept for searches, and languageName is only shown in the banner.
     */
    public void setSelectedLanguage(String l, String languageName) {
        selectedLanguage = l;
        languageTV.setText("Language - " + languageName);
        displaySettings();
    }

    public static String getSelectedSyllabi() {
        return selectedSyllabi;
    }

    public void setSelectedSyllabi(String s, String syllabusName) {
        selectedSyllabi = s;
        syllabusTV.setText("Syllabus - " + syllabusName);
        displaySettings();
    }

    public static int getOptionSetting() {
        return optionSetting;
    }

    /**
     * o must be between 0 and 4, because options[o] would otherwise throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setOptionSetting(int o) {
        optionSetting = o;
        optionTV.setText("Type Option - " + options[o]);
        displaySettings();

    }

    /**
     * Every setter calls this, so any change to a filter shows the settings banner until a reset
     * hides it.
     */
    private void displaySettings(){
        settingsView.setVisibility(View.VISIBLE);
    }
}
