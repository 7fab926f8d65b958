/*
 * Stand-in for the phone's call log (see the project README): a content provider registered for
 * CallLog.AUTHORITY that keeps the rows a run or test inserts (number, type, date, duration, cached
 * name, phone account id) in an in-memory SQLite table and answers CallLog.Calls.CONTENT_URI
 * queries with their projection, selection and sort order.
 */
package com.norlatra.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

public class CallLogStub extends ContentProvider {

    private static final String TABLE = "calls";
    private SQLiteDatabase database;

    /**
     * Registers a new, empty call log for the app under test.
     */
    public static void register() {
        Robolectric.setupContentProvider(CallLogStub.class, CallLog.AUTHORITY);
    }

    /**
     * Writes one finished call as the phone does when the call ends.
     */
    public static void addCall(Context context, String number, int type, long date, int durationInSeconds,
                               String cachedName, String simIccId) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, durationInSeconds);
        values.put(CallLog.Calls.CACHED_NAME, cachedName);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, simIccId);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (" + CallLog.Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CallLog.Calls.NUMBER + " TEXT, " + CallLog.Calls.TYPE + " INTEGER, " + CallLog.Calls.DATE + " INTEGER, "
                + CallLog.Calls.DURATION + " INTEGER, " + CallLog.Calls.CACHED_NAME + " TEXT, "
                + CallLog.Calls.PHONE_ACCOUNT_ID + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, database.insert(TABLE, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return CallLog.Calls.CONTENT_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The call log stand-in only adds rows");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The call log stand-in only adds rows");
    }
}
