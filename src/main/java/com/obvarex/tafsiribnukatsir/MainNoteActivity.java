/*
 * Shows the notes that NoteActivity saves and opens NoteActivity from the add button. The list is
 * rebuilt in onResume rather than onCreate, so a note saved there appears once that screen
 * finishes and this one returns.
 */
package com.obvarex.tafsiribnukatsir;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** The saved notes, newest last, with a button that opens NoteActivity to write another. */
public class MainNoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_note);
        findViewById(R.id.addNote).setOnClickListener(v -> startActivity(new Intent(this, NoteActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListView notesList = findViewById(R.id.notesList);
        // readList gives the array in stored order. NoteActivity appends to the end, so the newest
        // note shows last.
        notesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                BookmarkActivity.readList(getSharedPreferences(MainActivity.PREFERENCES, MODE_PRIVATE), NoteActivity.NOTES)));
    }
}
