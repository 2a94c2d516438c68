/*
 * Builds MediaStore queries for one file category and returns a cursor of id, path, size and
 * modified date. query chooses the content URI, selection and sort order, then runs them through
 * the app context's ContentResolver. Static tables map each category to a title string resource
 * and fix the order of the categories shown. A category with no URI (All, Custom, Other, Favorite)
 * is logged and yields null instead of a cursor.
 */
package com.orange.fm.manager.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.util.Log;

import com.orange.fm.R;
import com.oz.sdk.SdkCore;

import java.util.HashMap;
import java.util.Iterator;

public class FileCategoryHelper {

    private static String apkExtension = "apk";
    private static String mtzExtension = "mtz";
    private static String[] archiveExtensions = {"zip", "rar"};

    public static HashMap<FileCategory, Object> mimeTypes = new HashMap<FileCategory, Object>();

    public static HashMap<FileCategory, Integer> categoryTitles = new HashMap<FileCategory, Integer>();

    /**
     * Eight entries in display order; All, Custom and Favorite are left out even though All and
     * Favorite have titles.
     */
    public static FileCategory[] displayCategories;

    static {
        categoryTitles.put(FileCategory.All, com.orange.fm.R.string.category_all);
        categoryTitles.put(FileCategory.Music, com.orange.fm.R.string.category_music);
        categoryTitles.put(FileCategory.Video, com.orange.fm.R.string.category_video);
        categoryTitles.put(FileCategory.Picture, com.orange.fm.R.string.category_picture);
        categoryTitles.put(FileCategory.Theme, com.orange.fm.R.string.category_theme);
        categoryTitles.put(FileCategory.Doc, com.orange.fm.R.string.category_document);
        categoryTitles.put(FileCategory.Zip, com.orange.fm.R.string.category_zip);
        categoryTitles.put(FileCategory.Apk, com.orange.fm.R.string.category_apk);
        categoryTitles.put(FileCategory.Other, com.orange.fm.R.string.category_other);

        // Custom gets no title, so looking it up in categoryTitles returns null.
        categoryTitles.put(FileCategory.Favorite, com.orange.fm.R.string.category_favorite);

        displayCategories = new FileCategory[]{
                FileCategory.Music, FileCategory.Video, FileCategory.Picture,
                FileCategory.Theme, FileCategory.Doc, FileCategory.Zip,
                FileCategory.Apk, FileCategory.Other
        };
    }

    /**
     * Taken from SdkCore when the helper is constructed, so SdkCore must already hold the app
     * context at that point.
     */
    private Context context = SdkCore.getAppContext();

    public enum FileCategory {
        All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, Favorite
    }

    /**
     * Each doc MIME type adds "(mime_type=='x') OR ", and cutting after the last ')' drops the
     * trailing OR. For types a and b the result is "(mime_type=='a') OR (mime_type=='b')". With no
     * types, lastIndexOf gives -1 and the result is an empty string.
     */
    private String buildMimeTypeClause() {
        StringBuilder sb = new StringBuilder();

        Iterator<String> it = MimeTypeRegistry.docMimeTypes.iterator();
        while (it.hasNext()) {
            sb.append("(mime_type=='" + it.next() + "') OR ");
        }
        return sb.substring(0, sb.lastIndexOf(")") + 1);
    }

    /**
     * Theme and Apk match a path suffix, Zip matches one MIME type, and Doc matches any listed doc
     * type. Every other category returns null, which selects all rows of its URI.
     */
    private String buildSelection(FileCategory cat) {
        String selection = null;
        switch (cat) {
            case Theme:
                // Produces "_data LIKE '%.mtz'", which matches any path ending in .mtz.
                selection = Files.FileColumns.DATA + " LIKE \'%." + mtzExtension + "\'";
                break;
            case Doc:
                selection = buildMimeTypeClause();
                break;
            case Zip:
                selection = "(" + Files.FileColumns.MIME_TYPE + " == '" + MimeTypeRegistry.zipMimeType + "')";
                break;
            case Apk:
                selection = Files.FileColumns.DATA + " LIKE \'%." + apkExtension + "\'";
                break;
            default:
                break;
        }
        return selection;
    }

    /**
     * The four filtered categories share the external Files table and rely on their selection to
     * narrow it; Music, Video and Picture use their own media tables.
     */
    private Uri resolveContentUri(FileCategory category) {
        Uri uri = null;
        switch (category) {
            case Theme:
            case Doc:
            case Zip:
            case Apk:
                uri = Files.getContentUri("external");
                break;
            case Music:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case Video:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case Picture:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            default:
                break;
        }
        return uri;
    }

    /**
     * Name and size sort ascending, date sorts newest first, and type sorts by MIME type then
     * title. Any other method leaves the order null, so the provider's default applies.
     */
    private String buildSortOrder(FileSortHelper.SortMethod sort) {
        String sortOrder = null;
        switch (sort) {
            case name:
                sortOrder = Files.FileColumns.TITLE + " asc";
                break;
            case size:
                sortOrder = Files.FileColumns.SIZE + " asc";
                break;
            case date:
                sortOrder = Files.FileColumns.DATE_MODIFIED + " desc";
                break;
            case type:
                sortOrder = Files.FileColumns.MIME_TYPE + " asc, "
                        + Files.FileColumns.TITLE + " asc";
                break;
            default:
                break;
        }
        return sortOrder;
    }

    public Cursor query(FileCategory category, FileSortHelper.SortMethod sort) {

        Uri uri = resolveContentUri(category);
        String selection = buildSelection(category);
        String sortOrder = buildSortOrder(sort);

        // The selection and sort order are built before this check but are thrown away when the
        // category has no table.
        if (uri == null) {
            Log.e("FileCategoryHelper", "invalid uri, category:" + category.name());
            return null;
        }

        String[] projection = new String[]{
                Files.FileColumns._ID, Files.FileColumns.DATA,
                Files.FileColumns.SIZE, Files.FileColumns.DATE_MODIFIED};

        // The resolver itself may also return null, and a returned cursor belongs to the caller,
        // who must close it.
        return context.getContentResolver().query(uri, projection, selection, null,
                sortOrder);
    }
}
