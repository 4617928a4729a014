/*
 * Exercises HistoryJsonProvider, which keeps a JSON body keyed by its request URL, through its
 * helper methods and its content-provider query and insert. Each test builds a provider on the
 * Robolectric application. The tests cover lookup, insert, update and delete, a cursor that must
 * still read after a later write, and the refusal of URIs the provider does not match.
 */
package com.lorvirel.edu.student.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.lorvirel.edu.student.bean.HistoryJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryJsonProviderTest {

	private final HistoryJsonProvider provider = new HistoryJsonProvider(RuntimeEnvironment.getApplication());

	@Test
	public void keepsOneBodyPerUrlAndUpdatesIt() {
		// Nothing is stored before the first insert, so the lookup is null.
		assertNull(provider.getHistoryJsonStrByRequestUrl("http://a/x?p=1"));
		provider.insertHistoryJson("http://a/x?p=1", "{\"v\":1}");
		provider.insertHistoryJson("http://a/x?p=2", "{\"v\":2}");
		// Update returns the number of rows it changed: 1 for a stored URL. For a URL never
		// inserted it returns 0 and adds no row.
		assertEquals(1, provider.updateHistoryJson("http://a/x?p=1", "{\"v\":3}"));
		assertEquals(0, provider.updateHistoryJson("http://a/y", "{}"));
		assertEquals("{\"v\":3}", provider.getHistoryJsonStrByRequestUrl("http://a/x?p=1"));
		// Updating p=1 leaves p=2 as inserted. Deleting p=2 then returns 1 row, and its lookup
		// goes back to null.
		HistoryJson kept = provider.getHistoryJsonByRequestUrl("http://a/x?p=2");
		assertEquals("{\"v\":2}", kept.getResultJson());
		assertEquals(1, provider.deleteByRequestUrl("http://a/x?p=2"));
		assertNull(provider.getHistoryJsonByRequestUrl("http://a/x?p=2"));
	}

	@Test
	public void aWriteLeavesAnOpenCursorReadable() {
		provider.insertHistoryJson("http://a/x?p=1", "{\"v\":1}");
		// The whole-table cursor is opened before the second insert and must still move to its
		// first row after it.
		Cursor cursor = provider.query(Provider.HistoryJsonColumns.CONTENT_URI, null, null, null, null);
		provider.insertHistoryJson("http://a/x?p=2", "{\"v\":2}");
		assertTrue(cursor.moveToFirst());
		cursor.close();
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnUnknownUri() {
		// The authority matches but the path /other does not, so query throws
		// IllegalArgumentException.
		provider.query(Uri.parse("content://" + Provider.HistoryJsonColumns.AUTHORITY + "/other"), null, null, null, null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void insertsOnlyIntoTheWholeTable() {
		// A URI with a row id appended is refused by insert.
		provider.insert(Uri.withAppendedPath(Provider.HistoryJsonColumns.CONTENT_URI, "3"), null);
	}
}
