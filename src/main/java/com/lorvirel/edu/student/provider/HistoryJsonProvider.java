package com.lorvirel.edu.student.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lorvirel.edu.student.bean.HistoryJson;
import com.lorvirel.edu.student.database.DatabaseHelper;

import java.util.HashMap;

/**
 * 历史JSON数据提供者
 */
public class HistoryJsonProvider extends ContentProvider {

	private static final UriMatcher sUriMatcher;

	private static HashMap<String, String> sHistoryJsonsProjectionMap;

	/**
	 * The incoming URI matches the history JSON URI pattern
	 */
	private static final int HISTORY_JSON = 1;

	/**
	 * The incoming URI matches the history JSON ID URI pattern
	 */
	private static final int HISTORY_JSON_ID = 2;

	private Context mContext;

	private DatabaseHelper mOpenHelper;

	static {

		// Create and initialize URI matcher.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(Provider.HistoryJsonColumns.AUTHORITY, "history_jsons", HISTORY_JSON);
		sUriMatcher.addURI(Provider.HistoryJsonColumns.AUTHORITY, "history_jsons/#", HISTORY_JSON_ID);

		// Create and initialize projection map for all columns. This is
		// simply an identity mapping.
		sHistoryJsonsProjectionMap = new HashMap<String, String>();
		sHistoryJsonsProjectionMap.put(Provider.HistoryJsonColumns._ID, Provider.HistoryJsonColumns._ID);
		sHistoryJsonsProjectionMap.put(Provider.HistoryJsonColumns.REQUEST_URL,
				Provider.HistoryJsonColumns.REQUEST_URL);
		sHistoryJsonsProjectionMap.put(Provider.HistoryJsonColumns.RESULT_JSON,
				Provider.HistoryJsonColumns.RESULT_JSON);
		sHistoryJsonsProjectionMap.put(Provider.HistoryJsonColumns.UPDATE_TIME,
				Provider.HistoryJsonColumns.UPDATE_TIME);
	}

	/**
	 * This class is built through this constructor with an explicit Context, and all database and
	 * resolver access goes through this.mContext.
	 */
	public HistoryJsonProvider(Context context) {
		this.mContext = context;
		mOpenHelper = new DatabaseHelper(this.mContext);
	}

	/**
	 * Returns true right away because the helper already exists; no database is opened here.
	 */
	@Override
	public boolean onCreate() {
		// The database helper is created in the constructor.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Constructs a new query builder and sets its table name
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(Provider.HistoryJsonColumns.TABLE_NAME);

		// If the query is an ID-based query, append the note ID to the
		// WHERE
		// clause, so we
		// pull only one record.
		switch (sUriMatcher.match(uri)) {
		case HISTORY_JSON:
			qb.setProjectionMap(sHistoryJsonsProjectionMap);
			break;
		case HISTORY_JSON_ID:
			qb.setProjectionMap(sHistoryJsonsProjectionMap);
			// The id comes from the path segment after "history_jsons", and the "#" pattern
			// guarantees it is numeric before it is joined into the SQL.
			qb.appendWhere(Provider.HistoryJsonColumns._ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
			// If the URI doesn't match any of the known patterns, throw an
			// exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified, uses the default
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			// Without a sort order, rows come back in _ID order, so the oldest inserted row
			// matches first.
			orderBy = Provider.HistoryJsonColumns._ID;
		} else {
			orderBy = sortOrder;
		}

		// Opens the database object in "read" mode, since no writes need to be
		// done.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Does the query against the database
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

		// Tells the Cursor what URI to watch, so it knows when its source data
		// changes
		c.setNotificationUri(mContext.getContentResolver(), uri);
		// The caller owns the returned cursor and must close it.
		return c;
	}

	/**
	 * Takes the update time from the bean as given, unlike the overload below, which stamps the
	 * current time.
	 */
	public Uri insertHistoryJson(HistoryJson historyJson) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Provider.HistoryJsonColumns.REQUEST_URL, historyJson.getRequestUrl());
		initialValues.put(Provider.HistoryJsonColumns.RESULT_JSON, historyJson.getResultJson());
		initialValues.put(Provider.HistoryJsonColumns.UPDATE_TIME, historyJson.getUpdateTime());
		// Goes through insert(), so it throws SQLException on failure and closes the shared
		// database afterwards.
		return this.insert(Provider.HistoryJsonColumns.CONTENT_URI, initialValues);
	}

	/**
	 * Nothing prevents duplicates here: inserting an existing requestUrl adds a second row, and
	 * lookups then return the lowest _ID.
	 */
	public Uri insertHistoryJson(String requestUrl, String resultJson) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Provider.HistoryJsonColumns.REQUEST_URL, requestUrl);
		initialValues.put(Provider.HistoryJsonColumns.RESULT_JSON, resultJson);
		initialValues.put(Provider.HistoryJsonColumns.UPDATE_TIME, System.currentTimeMillis());
		return this.insert(Provider.HistoryJsonColumns.CONTENT_URI, initialValues);
	}

	public int updateHistoryJson(String requestUrl, String resultJson) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Provider.HistoryJsonColumns.REQUEST_URL, requestUrl);
		initialValues.put(Provider.HistoryJsonColumns.RESULT_JSON, resultJson);
		initialValues.put(Provider.HistoryJsonColumns.UPDATE_TIME, System.currentTimeMillis());
		// Updates every row whose request URL matches; a return of 0 means no cached entry exists,
		// so callers must insert instead.
		return this.update(Provider.HistoryJsonColumns.CONTENT_URI, initialValues,
				Provider.HistoryJsonColumns.REQUEST_URL + "= ?", new String[] { requestUrl });
	}

	public int updateHistoryJson(HistoryJson historyJson) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Provider.HistoryJsonColumns.REQUEST_URL, historyJson.getRequestUrl());
		initialValues.put(Provider.HistoryJsonColumns.RESULT_JSON, historyJson.getResultJson());
		initialValues.put(Provider.HistoryJsonColumns.UPDATE_TIME, historyJson.getUpdateTime());
		return this.update(Provider.HistoryJsonColumns.CONTENT_URI, initialValues,
				Provider.HistoryJsonColumns.REQUEST_URL + "= ?", new String[] { historyJson.getRequestUrl() });
	}

	/**
	 * Writes through the caller's database handle without closing it or notifying observers, so
	 * the caller can batch several inserts inside one transaction.
	 */
	public void insertBatch(SQLiteDatabase db, HistoryJson historyJson) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Provider.HistoryJsonColumns.REQUEST_URL, historyJson.getRequestUrl());
		initialValues.put(Provider.HistoryJsonColumns.RESULT_JSON, historyJson.getResultJson());
		initialValues.put(Provider.HistoryJsonColumns.UPDATE_TIME, historyJson.getUpdateTime());
		db.insert(Provider.HistoryJsonColumns.TABLE_NAME, Provider.HistoryJsonColumns.REQUEST_URL, initialValues);
	}

	/**
	 * Returns null when no row matches.
	 */
	public HistoryJson getHistoryJsonByRequestUrl(String requestUrl) {
		Cursor cursor = query(Provider.HistoryJsonColumns.CONTENT_URI, new String[] {
				Provider.HistoryJsonColumns.REQUEST_URL, Provider.HistoryJsonColumns.RESULT_JSON,
				Provider.HistoryJsonColumns.UPDATE_TIME }, Provider.HistoryJsonColumns.REQUEST_URL + "= ?",
				new String[] { requestUrl }, null);
		HistoryJson historyJson = null;
		if (cursor != null && cursor.moveToFirst()) {
			historyJson = new HistoryJson();
			// getColumnIndexOrThrow fails loudly on a missing column, whereas getColumnIndex on
			// the next lines returns -1.
			historyJson.setRequestUrl(cursor.getString(cursor.getColumnIndexOrThrow(Provider.HistoryJsonColumns.REQUEST_URL)));
			historyJson.setResultJson(cursor.getString(cursor.getColumnIndex(Provider.HistoryJsonColumns.RESULT_JSON)));
			historyJson.setUpdateTime(cursor.getLong(cursor.getColumnIndex(Provider.HistoryJsonColumns.UPDATE_TIME)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return historyJson;
	}

	/**
	 * Like getHistoryJsonByRequestUrl, but returns only the cached JSON text, or null.
	 */
	public String getHistoryJsonStrByRequestUrl(String requestUrl) {
		Cursor cursor = query(Provider.HistoryJsonColumns.CONTENT_URI, new String[] {
				Provider.HistoryJsonColumns.REQUEST_URL, Provider.HistoryJsonColumns.RESULT_JSON,
				Provider.HistoryJsonColumns.UPDATE_TIME }, Provider.HistoryJsonColumns.REQUEST_URL + "= ?",
				new String[] { requestUrl }, null);
		String historyJson = null;
		if (cursor != null && cursor.moveToFirst()) {
			historyJson = cursor.getString(cursor.getColumnIndex(Provider.HistoryJsonColumns.RESULT_JSON));
		}
		if (cursor != null) {
			cursor.close();
		}
		return historyJson;
	}

	/**
	 * Deletes every row with this URL and returns how many rows were removed.
	 */
	public int deleteByRequestUrl(String requestUrl) {
		return delete(Provider.HistoryJsonColumns.CONTENT_URI, Provider.HistoryJsonColumns.REQUEST_URL + "=?",
				new String[] { requestUrl });
	}

	@Override
	public String getType(Uri uri) {
		/**
		 * Chooses the MIME type based on the incoming URI pattern
		 */
		switch (sUriMatcher.match(uri)) {
		case HISTORY_JSON:
			return Provider.CONTENT_TYPE;
		case HISTORY_JSON_ID:
			return Provider.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validates the incoming URI. Only the full provider URI is allowed for
		// inserts.
		if (sUriMatcher.match(uri) != HISTORY_JSON) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// A map to hold the new record's values.
		ContentValues values;

		// If the incoming values map is not null, uses it for the new
		// values.
		if (initialValues != null) {
			values = new ContentValues(initialValues);

		} else {
			// Otherwise, create a new value map
			values = new ContentValues();
		}

		// Missing columns are filled with "" or 0 so the row is always complete; callers still
		// rely on UPDATE_TIME of 0 meaning no time was given.
		if (values.containsKey(Provider.HistoryJsonColumns.REQUEST_URL) == false) {
			values.put(Provider.HistoryJsonColumns.REQUEST_URL, "");
		}

		if (values.containsKey(Provider.HistoryJsonColumns.RESULT_JSON) == false) {
			values.put(Provider.HistoryJsonColumns.RESULT_JSON, "");
		}

		if (values.containsKey(Provider.HistoryJsonColumns.UPDATE_TIME) == false) {
			values.put(Provider.HistoryJsonColumns.UPDATE_TIME, 0);
		}

		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The null-column hack names the request URL column, so SQLite still gets a valid INSERT
		// even if the values map ends up empty.
		String nullColumnHack = Provider.HistoryJsonColumns.REQUEST_URL;

		// Performs the insert and returns the ID of the new note.
		long rowId = db.insert(Provider.HistoryJsonColumns.TABLE_NAME, // The
																		// table
																		// to
																		// insert
																		// into.
				nullColumnHack, // A hack, SQLite sets this column value to
								// null
								// if values is empty.
				values); // A map of column names, and the values to insert
							// into the columns.

		// If the insert succeeded, the row ID exists.
		if (rowId > 0) {
			// Creates a URI with the note ID pattern and the new row ID
			// appended to it.
			Uri noteUri = ContentUris.withAppendedId(Provider.HistoryJsonColumns.CONTENT_URI, rowId);

			// Notifies observers registered against this provider that the
			// data changed.
			mContext.getContentResolver().notifyChange(noteUri, null);
			// The database stays open, since a cursor from query may still be reading it.
			return noteUri;
		}
		// If the insert didn't succeed, then the rowID is <= 0. Throws an
		// exception.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String finalWhere;

		int count;

		// Does the delete based on the incoming URI pattern.
		switch (sUriMatcher.match(uri)) {

		// If the incoming pattern matches the general pattern,
		// does a delete
		// based on the incoming "where" columns and arguments.
		case HISTORY_JSON:
			count = db.delete(Provider.HistoryJsonColumns.TABLE_NAME, // The
																		// database
																		// table
																		// name
					where, // The incoming where clause column names
					whereArgs); // The incoming where clause values
			break;

		// If the incoming URI matches a single record ID, does the delete
		// based
		// incoming data, but modifies the where clause to restrict it to
		// the
		// particular record ID.
		case HISTORY_JSON_ID:
			// From the incoming URI, get the record ID
			String noteId = uri.getPathSegments().get(1);

			/*
			 * Starts creating the final WHERE clause by restricting it to
			 * the incoming record ID.
			 */
			finalWhere = Provider.HistoryJsonColumns._ID + // The ID
															// column
															// name
					"=" + // test for equality
					noteId; // the incoming record ID

			// If there were additional selection criteria, append them to
			// the final
			// WHERE clause
			if (!TextUtils.isEmpty(where)) {
				// The caller's where clause is wrapped in parentheses so any OR inside it cannot
				// escape the id restriction.
				finalWhere = finalWhere + " AND (" + where + ")";
			}

			// Performs the delete.
			count = db.delete(Provider.HistoryJsonColumns.TABLE_NAME, // The
																		// database
																		// table.
					finalWhere, // The final WHERE clause
					whereArgs); // The incoming where clause values.
			break;

		// If the incoming pattern is invalid, throws an exception.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		/* Gets a handle to the content resolver object for the current context, and notifies it
		 * that incoming changes are occurring.
		 */
		mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String finalWhere;

		int count;

		// Does the update based on the incoming URI pattern
		switch (sUriMatcher.match(uri)) {

		// If the incoming URI matches the general pattern, does the
		// update based on
		// the incoming data.
		case HISTORY_JSON:
			// Does the update and returns the number of rows updated.
			count = db.update(Provider.HistoryJsonColumns.TABLE_NAME, // The
																		// database
																		// table
																		// name.
					values, // A map of column names and new values to use.
					where, // The where clause column names.
					whereArgs); // The where clause column values to select
								// on.
			break;

		// If the incoming URI matches a single record ID, does the update
		// based on the
		// incoming data, but modifies the where clause to restrict it to
		// the
		// particular record ID.
		case HISTORY_JSON_ID:
			// From the incoming URI, get the record ID
			String noteId = uri.getPathSegments().get(1);

			finalWhere = Provider.HistoryJsonColumns._ID + // The ID
															// column
															// name
					"=" + // test for equality
					noteId; // the incoming record ID

			// If there were additional selection criteria, append them to
			// the final WHERE clause
			if (!TextUtils.isEmpty(where)) {
				// The same parenthesizing as in delete keeps the update limited to the single id.
				finalWhere = finalWhere + " AND (" + where + ")";
			}

			// Does the update and returns the number of rows updated.
			count = db.update(Provider.HistoryJsonColumns.TABLE_NAME, // The
																		// database
																		// table
																		// name.
					values, // A map of column names and new values to use.
					finalWhere, // The final WHERE clause to use placeholders
								// for whereArgs
					whereArgs); // The where clause column values to select
								// on, or
								// null if the values are to be read from the
								// incoming values map.
			break;
		default:
			// If the incoming pattern is invalid, throws an exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		/*
		 * Gets a handle to the content resolver object for the current
		 * context, and notifies it that incoming changes are occurring.
		 */
		mContext.getContentResolver().notifyChange(uri, null);
		// Returns the number of rows updated.
		return count;
	}

}
