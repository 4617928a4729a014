/*
 * Drives the Umeng ad screens by key presses on a Tv harness, after loading ad names into the
 * ExchangeDataService keyword map. The ads helper seeds three keywords and then starts the named
 * screen, so every test but the BACK one sees the same lists. The row helper reads a list's
 * selected position from the top activity. The tests cover two lists that keep their own rows as
 * focus moves between them, wrapping past the last row, ENTER on a row, the navigation bar's home,
 * and the user centre's tabs.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TabHost;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.tv.Tv;
import com.umeng.newxp.controller.ExchangeDataService;

import org.junit.Test;

import java.util.List;

public class UMengAdsActivityTest extends TvTestCase {

	private Tv ads(String screen) throws Exception {
		Tv tv = mainScreen();
		// This keyword's three names are what list_1 is expected to count; 热门应用 supplies the
		// second tab's names in the user-centre test.
		ExchangeDataService.putAds("精品应用", List.of("词典", "口算", "拼音"));
		ExchangeDataService.putAds("精品应用_1", List.of("古诗"));
		ExchangeDataService.putAds("热门应用", List.of("故事", "英语"));
		tv.start(screen);
		return tv;
	}

	private static int row(Tv tv, int list) {
		return ((ListView) tv.top().findViewById(list)).getSelectedItemPosition();
	}

	@Test
	public void theTwoListsKeepTheirRowsAndDownWrapsFromTheLast() throws Exception {
		Tv tv = ads(UMengAdsActivity.class.getName());
		assertEquals("list_1", tv.focusName());
		assertEquals(3, ((ListView) tv.top().findViewById(R.id.list_1)).getAdapter().getCount());
		// Trace: DOWN puts list_1 on row 1 and RIGHT moves focus to list_2, where DOWN reaches row
		// 1. LEFT returns to list_1, still on row 1. Two DOWNs go to row 2 and then wrap to row 0,
		// since there are three rows. RIGHT finds list_2 still on row 1.
		tv.press("DOWN");
		tv.press("RIGHT");
		assertEquals("list_2", tv.focusName());
		tv.press("DOWN");
		assertEquals(1, row(tv, R.id.list_2));
		tv.press("LEFT");
		assertEquals("list_1", tv.focusName());
		assertEquals(1, row(tv, R.id.list_1));
		tv.press("DOWN");
		assertEquals(2, row(tv, R.id.list_1));
		tv.press("DOWN");
		assertEquals(0, row(tv, R.id.list_1));
		tv.press("RIGHT");
		assertEquals(1, row(tv, R.id.list_2));
	}

	@Test
	public void leavingBeforeTheFirstListFillsStopsWaitingForIt() throws Exception {
		Tv tv = mainScreen();
		// The first keyword gets no ads, so list_1 never fills. After BACK, the activity's handler
		// must hold no message whose what is 1.
		ExchangeDataService.putAds("精品应用", List.of());
		tv.start(UMengAdsActivity.class.getName());
		UMengAdsActivity a = (UMengAdsActivity) tv.top();
		tv.press("BACK");
		assertEquals(MainActivity.class, tv.top().getClass());
		assertFalse(a.handler.hasMessages(1));
	}

	@Test
	public void enterOnARowPressesItsActionButton() throws Exception {
		Tv tv = ads(UMengAdsActivity.class.getName());
		tv.press("DOWN");
		// Row 1 of 精品应用 is 口算, so that name is the toast that ENTER is expected to raise.
		tv.press("ENTER");
		assertEquals("口算", tv.newToast());
	}

	@Test
	public void theNavigationBarsHomeClosesTheScreen() throws Exception {
		Tv tv = ads(UMengAdsActivity.class.getName());
		// UP leaves the lists for the navigation bar, and focus then moves LEFT towards the view
		// named home.
		tv.press("UP");
		focus(tv, "LEFT", "home");
		tv.press("ENTER");
		assertEquals(MainActivity.class, tv.top().getClass());
	}

	@Test
	public void theUserCentresTabsSwitchByKeysAndTheirStripFollowsTheTab() throws Exception {
		Tv tv = ads(UsercenterActivity.class.getName());
		TabHost tabs = (TabHost) tv.top().findViewById(android.R.id.tabhost);
		// The first tab shows 精品应用's names, so 词典 is on screen.
		assertTrue(Tv.texts(tv.window()).contains("词典"));
		tv.press("RIGHT");
		// RIGHT focuses the second tab's indicator, and ENTER then selects that tab.
		assertSame(tabs.getTabWidget().getChildTabViewAt(1), tv.window().findFocus());
		tv.press("ENTER");
		List<String> texts = Tv.texts(tv.window());
		// The texts are the assertion message, so a failure shows what was on screen.
		assertTrue(texts.toString(), texts.contains("故事") && texts.contains("英语") && !texts.contains("词典"));
		assertEquals("list_2", tv.focusName());
		// The strip is checked by the drawable resource it was created from, which must be the
		// right-hand one once the second tab is chosen.
		assertEquals(R.drawable.umeng_example_two_tab_right, shadowOf(tabs.getTabWidget().getBackground()).getCreatedFromResId());
	}
}
