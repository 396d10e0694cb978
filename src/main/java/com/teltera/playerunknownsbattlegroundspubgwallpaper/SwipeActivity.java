/*
 * Shows the swipe screen by placing one Fragment_Swipe in the window's content view.
 */
package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts Fragment_Swipe, handing it the intent's extras (POSITION, ACTIVITY_NAME) as arguments.
 */
public class SwipeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a recreate, the fragment manager restores the earlier fragment, so adding another one
        // would stack a second fragment.
        if (savedInstanceState == null) {
            Fragment_Swipe fragment = new Fragment_Swipe();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
