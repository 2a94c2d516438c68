/*
 * Loads audio entries from the MediaStore Files table on the external volume as a cursor, newest
 * modification first, with id, title, path, size, date added, MIME type and duration columns.
 */
package com.oz.andromeda.file.media;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class AudioFileLoader extends CursorLoader {

    private static final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Audio.Media.DURATION,
    };
    public AudioFileLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder(MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        // Five "=?" placeholders joined by or are matched in order to the five MIME types below,
        // so adding a type needs both a new clause and a new argument.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        setSelection(selection);
        setSelectionArgs(new String[]{
                "audio/mpeg",
                "audio/mp3",
                "audio/x-ms-wma",
                "audio/3gpp",
                "audio/mp4",
        });
    }
}
