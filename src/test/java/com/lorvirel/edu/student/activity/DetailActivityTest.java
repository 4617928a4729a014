/*
 * Checks the package detail screen reached from a stage's first grid: what it shows, how its video
 * list pages, how the buy button reads, and where a video leads. The detail helper opens the
 * stage, can switch to the second tab, steps RIGHT to a place in the first grid and presses ENTER.
 * On the first stage's first tab, place 0 is a paid package and place 1 a free one. The second
 * tab's first package is a bought one, as the asserts show.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.tv.Tv;
import com.lorvirel.edu.tvplayer.EduPlayerActivity;

import org.junit.Test;

public class DetailActivityTest extends TvTestCase {

	/** The detail page of the package at that place of the stage's first grid. */
	private Tv detail(String stage, int tab, int place) throws Exception {
		Tv tv = stage(stage);
		// Any tab above 0 selects the second tab only: UP reaches the tab row, then one RIGHT and
		// ENTER.
		if (tab > 0) {
			tv.press("UP");
			tv.press("RIGHT");
			tv.press("ENTER");
		}
		for (int i = 0; i < place; i++) {
			tv.press("RIGHT");
		}
		tv.press("ENTER");
		assertEquals(DetailActivity.class, tv.top().getClass());
		return tv;
	}

	@Test
	public void showsThePackageAndPagesItsVideosTenAtATime() throws Exception {
		Tv tv = detail("sync_mo", 0, 0);
		DetailActivity a = (DetailActivity) tv.top();
		assertEquals("魔法英语 第一册", text(a, R.id.tv_product_title_content));
		assertEquals("来源：乐学教育", text(a, R.id.tv_product_source));
		assertEquals("简介：从字母到单词，十二讲打好英语基础。", text(a, R.id.detail_introduce));
		assertNotNull(((ImageView) a.findViewById(R.id.product_img)).getDrawable());
		assertEquals(1, ((GridView) a.findViewById(R.id.gv_product_decommend)).getAdapter().getCount());
		ListView videos = (ListView) a.findViewById(R.id.listview_video);
		// Twelve videos at ten a page, so the first page holds 10 rows and reads 1/2.
		assertEquals(10, videos.getAdapter().getCount());
		assertEquals("1/2", text(a, R.id.current_page));
		assertEquals("订 购", text(a, R.id.btn_to_buy));
		assertEquals("btn_to_buy", tv.focusName());

		focus(tv, "RIGHT", "listview_video");
		// DOWN is pressed at most 11 times and stops as soon as the count leaves 1/2. The second
		// page then holds the remaining 2 videos.
		for (int i = 0; i < 11 && "1/2".equals(text(a, R.id.current_page)); i++) {
			tv.press("DOWN");
		}
		assertEquals("2/2", text(a, R.id.current_page));
		assertEquals(2, videos.getAdapter().getCount());
		// Two DOWNs pass the last row of the last page, which gives the last-page toast.
		tv.press("DOWN");
		tv.press("DOWN");
		assertEquals("已经是最后一页了", tv.newToast());
	}

	@Test
	public void comingBackKeepsThePageThatTheUserPagedTo() throws Exception {
		Tv tv = detail("sync_mo", 0, 0);
		DetailActivity a = (DetailActivity) tv.top();
		focus(tv, "RIGHT", "listview_video");
		for (int i = 0; i < 11 && "1/2".equals(text(a, R.id.current_page)); i++) {
			tv.press("DOWN");
		}
		// The first ENTER on the paid video raises the charge dialog, and the second takes its
		// offer to the channel page.
		tv.press("ENTER");
		tv.press("ENTER");
		assertEquals(SemesterBookActivity.class, tv.top().getClass());
		tv.press("BACK");
		// BACK returns to the same activity instance, so the page it kept is checked rather than a
		// reloaded one.
		assertEquals(a, tv.top());
		assertEquals("2/2", text(a, R.id.current_page));
	}

	@Test
	public void theBuyButtonTellsFreeAndBoughtPackages() throws Exception {
		Tv tv = detail("sync_mo", 0, 1);
		assertEquals("免 费", text(tv.top(), R.id.btn_to_buy));
		// A free package's button cannot take the focus.
		assertFalse(tv.top().findViewById(R.id.btn_to_buy).isFocusable());
		tv = detail("sync_mo", 1, 0);
		assertEquals("已订购", text(tv.top(), R.id.btn_to_buy));
		// For a bought package the first focus goes to the video list instead of the buy button.
		assertEquals("listview_video", tv.focusName());
	}

	@Test
	public void aVideoOfAFreePackagePlaysWithTheWholeList() throws Exception {
		Tv tv = detail("sync_mo", 0, 1);
		tv.press("DOWN");
		tv.press("ENTER");
		assertEquals(EduPlayerActivity.class, tv.top().getClass());
		// The player gets all three videos of the package, with the index of the one pressed: one
		// DOWN from row 0 gives 1.
		assertEquals(3, tv.top().getIntent().getParcelableArrayListExtra("playList").size());
		assertEquals(1, tv.top().getIntent().getIntExtra("playIndex", -1));
	}

	@Test
	public void anUnpaidVideoOffersTheChannelPage() throws Exception {
		Tv tv = detail("sync_mo", 0, 0);
		focus(tv, "RIGHT", "listview_video");
		tv.press("DOWN");
		tv.press("ENTER");
		assertEquals("收费节目", text(tv.dialog(), R.id.dialog_common_hint_title));
		tv.press("ENTER");
		assertEquals(SemesterBookActivity.class, tv.top().getClass());
		// The channel page opens on semester 101, after the details of package 3395 were asked for
		// by its pid.
		assertEquals("101", tv.top().getIntent().getStringExtra("semesterId"));
		assertTrue(lastRequest("student_queryPackageDetailsByPid.ws").contains("pid=3395"));
	}
}
