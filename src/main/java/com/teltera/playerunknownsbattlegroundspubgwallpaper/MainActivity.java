package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Launcher: the grid of the list chosen in the options menu, "Main" at start. A cell opens the
 * swipe screen on that image of the list.
 */
public class MainActivity extends FragmentActivity {

    GridView gridView;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SwipeActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("ACTIVITY_NAME", name);
                startActivity(intent);
            }
        });

        showList("Main");
    }

    // A new adapter reads the list again from the database.
    void showList(String name) {
        this.name = name;
        gridView.setAdapter(new ImageAdapter(this, name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Main");
        menu.add("Favorite");
        menu.add("Download");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showList(item.getTitle().toString());
        return true;
    }
}
