/*
 * Checks CommonAdapter's paging over the integers 0 to 11 with pages of five: the page count
 * rounding up, the short last page, clamping of page numbers at both ends with a listener report,
 * and the whole list when auto paging is off. setUp gives getView a null body because only
 * counting and indexing are tested, and it records each listener call in reports.
 */
package com.lorvirel.edu.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	private CommonAdapter<Integer> adapter;
	private final List<String> reports = new ArrayList<String>();

	@Before
	public void setUp() {
		adapter = new CommonAdapter<Integer>(RuntimeEnvironment.getApplication()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		};
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < 12; i++) {
			items.add(i);
		}
		adapter.setData(items);
		adapter.setPageSize(5);
		adapter.setPageListener(new CommonAdapter.PageListener() {
			@Override
			public void isFirstPage() {
				reports.add("first");
			}

			@Override
			public void isLastPage() {
				reports.add("last");
			}
		});
	}

	@Test
	public void pagesRoundUpAndTheLastPageHoldsTheRest() {
		// Twelve items in pages of five give ceil(12/5) = 3 pages.
		assertEquals(3, adapter.getPageCount());
		adapter.setCurrentPage(3);
		// Page 3 starts at cursor (3-1)*5 = 10 and holds items 10 and 11. Its count is therefore
		// 2, position 1 maps to item 11, and position 2 lies past the data and gives null.
		assertEquals(2, adapter.getCount());
		assertEquals(10, adapter.cursor);
		assertEquals(Integer.valueOf(11), adapter.getItem(1));
		assertEquals(11, adapter.getItemId(1));
		assertNull(adapter.getItem(2));
		// Clearing through getData changes the adapter's own list, which leaves 10 items, or 2
		// pages.
		adapter.getData().subList(10, 12).clear();
		assertEquals(2, adapter.getPageCount());
	}

	@Test
	public void pagingPastEitherEndStaysThereAndReportsIt() {
		adapter.setCurrentPage(3);
		// Only the out-of-range calls report. Page 4 stays at 3 and reports last; page 0 clamps to
		// 1 and reports first, which gives [last, first].
		adapter.setCurrentPage(4);
		assertEquals(3, adapter.getCurrentPage());
		adapter.setCurrentPage(0);
		assertEquals(1, adapter.getCurrentPage());
		assertEquals(0, adapter.cursor);
		assertEquals("[last, first]", reports.toString());
	}

	@Test
	public void withoutAutoPagingTheWholeListShows() {
		// With auto paging off, the page number plays no part: the count covers all 12 items and
		// position 7 gives item 7.
		adapter.setAutoPaging(false);
		adapter.setCurrentPage(2);
		assertEquals(12, adapter.getCount());
		assertEquals(Integer.valueOf(7), adapter.getItem(7));
	}
}
