/*
 * Checks a stage screen reached from a main-screen stage button: its tabs, its two grids of six
 * packages each with page labels, the stage background, and what the second grid opens. The count
 * helper reads the size of a grid's adapter.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;

public class SecondLevelActivityTest extends TvTestCase {

	private static int count(SecondLevelActivity a, int grid) {
		return ((GridView) a.findViewById(grid)).getAdapter().getCount();
	}

	@Test
	public void pagesThroughTheFirstTabsPackagesTwelveAtATime() throws Exception {
		Tv tv = stage("sync_xiao");
		SecondLevelActivity a = (SecondLevelActivity) tv.top();
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildCount());
		assertEquals("小学语文", ((Button) ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0)).getText().toString());
		assertEquals("1/3", text(a, R.id.second_page1));
		assertEquals("2/3", text(a, R.id.second_page2));
		// The first tab of the second stage has 14 packages: 6 and 6 on the first screen, then 2
		// on the third page.
		assertEquals(6, count(a, R.id.second_gridview1));
		assertEquals(6, count(a, R.id.second_gridview2));
		assertEquals("拼音与识字。", text(a, R.id.second_introduce));
		int background = ((BitmapDrawable) a.findViewById(R.id.main_layout).getBackground()).getBitmap().getPixel(0, 0);
		// Only the top-left pixel of the background is checked, for a green tone with high green
		// and low red.
		assertTrue(Color.green(background) > 0x50 && Color.red(background) < 0x30);

		pageToTheLast(tv, a, "3/3");
		assertEquals(2, count(a, R.id.second_gridview1));
		// On the last page the second grid is hidden.
		assertFalse(shown(a, R.id.second_gridview2));
		pageBackToTheFirst(tv, a);
	}

	@Test
	public void theSecondGridOpensThePackagesFromTheSeventhOn() throws Exception {
		Tv tv = stage("sync_xiao");
		focus(tv, "RIGHT", "second_gridview2");
		int position = ((GridView) tv.top().findViewById(R.id.second_gridview2)).getSelectedItemPosition();
		tv.press("ENTER");
		assertEquals(DetailActivity.class, tv.top().getClass());
		// The second grid continues after the first six, so position p opens pid 4107 + p; its
		// first item opens 4107.
		assertEquals(String.valueOf(4107 + position), tv.top().getIntent().getStringExtra("pid"));
		assertEquals(201, tv.top().getIntent().getIntExtra("keyId", -1));
	}

	@Test
	public void anotherTabReloadsAndAnEmptyClassShowsTheHint() throws Exception {
		Tv tv = stage("sync_gao");
		SecondLevelActivity a = (SecondLevelActivity) tv.top();
		assertEquals(2, count(a, R.id.second_gridview1));
		assertFalse(shown(a, R.id.ll_isEmpty1));
		tv.press("UP");
		tv.press("RIGHT");
		// UP, RIGHT and ENTER select the second tab. It asks for class 8000402, gets no packages,
		// and shows the empty hint.
		tv.press("ENTER");
		assertTrue(shown(a, R.id.ll_isEmpty1));
		assertTrue(lastRequest("student_queryPackageInfoByClassId.ws").contains("classId=8000402"));
	}
}
