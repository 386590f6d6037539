/*
 * Start screen whose three button handlers each open another activity. While it is being created,
 * and only if a network is connected, it calls API.get_languages and then API.get_syllabi.
 * Otherwise a toast explains that a connection is needed. MainActivity repeats the same two calls
 * in its own setup.
 */
package org.rentevik.istqbglossary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.rentevik.istqbglossary.api.API;

public class Home extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Initialize the global variables
        setupDatabaseVariables();
    }

    /**
     * Each open method takes a View so it can be used as a click handler from a layout.
     */
    public void openSearch(View view){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    public void openFavourties(View view){
        Intent i = new Intent(this, FavouritesActivity.class);
        startActivity(i);
    }

    public void openFlipCardTesting(View view){
        //Open the FlipCardTesting Activity
        Intent i = new Intent(this, FlipCardTesting.class);
        startActivity(i);
    }

    /**
     * A failure in either API call skips any call after it and shows a toast; nothing retries
     * later.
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
                Toast.makeText(Home.this, "Unable to connect", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Home.this, "You must be connected to the internet", Toast.LENGTH_LONG).show();
        }
    }

}
