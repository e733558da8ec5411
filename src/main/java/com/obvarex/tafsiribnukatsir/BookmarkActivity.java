/*
 * Lists the saved bookmark titles and, on a tap, opens the link stored at the same index, scrolled
 * to its top. Both arrays are read from MainActivity.PREFERENCES with readList, and the list
 * screen and the page launch are borrowed from BookmarksActivity. A tapped row is matched to its
 * link only by position, so the titles and links arrays must stay the same length and in the same
 * order.
 */
package com.obvarex.tafsiribnukatsir;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Bookmarked pages: the titles that action_bookmark keeps in MainActivity.PREFERENCES beside their
 * links (parallel Gson string arrays). A tap opens that page at its top.
 */
public class BookmarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(MainActivity.PREFERENCES, MODE_PRIVATE);
        ArrayList<String> titles = readList(prefs, MainActivity.WEB_TITLE);
        ArrayList<String> links = readList(prefs, MainActivity.WEB_LINKS);
        // The click position indexes links directly, so row n of titles opens links.get(n); scroll
        // 0 puts the page at its top.
        BookmarksActivity.showList(this, titles).setOnItemClickListener(
                (parent, view, position, id) -> BookmarksActivity.openPage(this, links.get(position), 0));
    }

    /** The Gson string array stored under key, or an empty list. */
    static ArrayList<String> readList(SharedPreferences prefs, String key) {
        // getString falls back to "[]" when the key is absent, which Gson reads as an empty
        // ArrayList. The anonymous TypeToken subclass carries the generic type, so Gson builds an
        // ArrayList<String> rather than a raw list.
        return new Gson().fromJson(prefs.getString(key, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
