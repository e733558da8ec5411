/*
 * Saves the typed text as a new note. Each click reads the current notes array, appends the text,
 * writes the whole array back as JSON, shows a toast and closes the screen.
 */
package com.obvarex.tafsiribnukatsir;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Writes a note and adds it to the saved notes, a Gson string array under NOTES in
 * MainActivity.PREFERENCES, as the bookmarks are kept.
 */
public class NoteActivity extends AppCompatActivity {
    /**
     * Preferences key of the notes array; MainNoteActivity reads the same key to list the notes.
     */
    static final String NOTES = "notes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        EditText noteText = findViewById(R.id.noteText);
        findViewById(R.id.saveNote).setOnClickListener(v -> {
            SharedPreferences prefs = getSharedPreferences(MainActivity.PREFERENCES, MODE_PRIVATE);
            ArrayList<String> notes = BookmarkActivity.readList(prefs, NOTES);
            // The text is stored exactly as typed; nothing trims or checks it, so empty text
            // becomes an empty note.
            notes.add(noteText.getText().toString());
            // commit writes synchronously, so the new array is on disk before finish hands control
            // back to MainNoteActivity, whose onResume reads it again.
            prefs.edit().putString(NOTES, new Gson().toJson(notes)).commit();
            Toast.makeText(this, "Catatan disimpan", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
