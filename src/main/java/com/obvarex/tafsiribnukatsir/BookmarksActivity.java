/*
 * Lists the named places stored in the "bookmarks" preferences, sorted by name. On a tap it splits
 * the stored "url,scrollY" value and opens MainActivity at that place. showList and openPage are
 * static so that BookmarkActivity reuses the same list screen and the same launch extras.
 */
package com.obvarex.tafsiribnukatsir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Favorites: the places saved by name with savehere, kept in SharedPreferences "bookmarks" as
 * name -> "url,scrollY". A tap opens the reader at that place.
 */
public class BookmarksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences places = getSharedPreferences("bookmarks", MODE_PRIVATE);
        // Every key in the "bookmarks" file is taken as a place name. Sorting gives a fixed
        // alphabetical order, and the click position indexes into that order.
        ArrayList<String> names = new ArrayList<>(places.getAll().keySet());
        Collections.sort(names);
        showList(this, names).setOnItemClickListener((parent, view, position, id) -> {
            String place = places.getString(names.get(position), "");
            int comma = place.lastIndexOf(',');
            openPage(this, place.substring(0, comma), Integer.parseInt(place.substring(comma + 1)));
        });
    }

    /** Shows the items as the screen's plain list. */
    static ListView showList(Activity activity, List<String> items) {
        // The list is built in code rather than from a layout. It is set as the whole content view
        // and returned, so the caller can attach its own click listener.
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        return list;
    }

    /** Starts MainActivity with the extras it reads to open url and scroll to scrollY. */
    static void openPage(Context context, String url, int scrollY) {
        // The same url goes out under both "url" and "catFile", and scrollY rides along as an int.
        // A caller with no saved position passes 0.
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra("url", url).putExtra("catFile", url).putExtra("scrollY", scrollY));
    }
}
