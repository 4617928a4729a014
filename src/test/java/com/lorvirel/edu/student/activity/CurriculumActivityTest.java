/*
 * Drives the my-courses screen by key presses and checks what it shows from the play history kept
 * by the server stub. The played helper posts history entries straight to the save endpoint under
 * the stored edu id. Each test therefore seeds the history first and only then opens the screen
 * through myCourses, so the screen's load sees the entries. The tests cover the empty hints
 * without an edu id, paging three entries to a grid, opening a course at its last played video,
 * and an entry written by the player itself.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.student.bean.HistoryPackage;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.student.util.HttpUtil;
import com.lorvirel.edu.tv.Tv;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class CurriculumActivityTest extends TvTestCase {

	/** Saves a play history entry as the player does: video id (its index) and the next one's. */
	private static void played(Tv tv, String pid, String classId, String keyId, int id, int next) throws Exception {
		// The entry is saved under the same id that sign-in stored and that the screen queries
		// with, so the screen finds it.
		String eduId = GlobalMethod.getPreferences(tv.top(), "eduId");
		// Video names are one-based while ids are indexes: id 10 gives 第11讲, and next 11 gives
		// 第12讲.
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("huanId", eduId),
				new BasicNameValuePair("pid", pid), new BasicNameValuePair("classId", classId),
				new BasicNameValuePair("classname", "分类" + keyId), new BasicNameValuePair("classkeyid", keyId),
				new BasicNameValuePair("musicvideoid", String.valueOf(id)), new BasicNameValuePair("musicvideoname", "第" + (id + 1) + "讲"),
				new BasicNameValuePair("nextmusicvideoid", String.valueOf(next)), new BasicNameValuePair("nextmusicvideoname", "第" + (next + 1) + "讲"));
		// The stub answers a stored entry with the body success, so a failed save fails here
		// rather than later on an empty screen.
		assertEquals("success", HttpUtil.doPost(tv.top(), ConstantUtil.Url.HOST + ConstantUtil.Url.SAVE_PLAY_HISTORY, params));
	}

	private static Tv myCourses(Tv tv) {
		// At most three UPs bring the focus to the top row. String.valueOf turns a null focus name
		// into the text null, so matches gets a string rather than null.
		for (int i = 0; i < 3 && !String.valueOf(tv.focusName()).matches("home|semester_book|curriculums"); i++) {
			tv.press("UP");
		}
		focus(tv, "RIGHT", "curriculums");
		tv.press("ENTER");
		// Fails at once if ENTER opened any screen other than the courses screen.
		assertEquals(CurriculumActivity.class, tv.top().getClass());
		return tv;
	}

	@Test
	public void withoutAnEduIdOnlyTheEmptyHintsShow() throws Exception {
		Tv tv = mainScreen();
		GlobalMethod.savePreference(tv.top(), "eduId", "");
		// The screen is started after the id is cleared, so it reads the cleared value as it
		// loads.
		tv.start(CurriculumActivity.class.getName());
		assertTrue(shown(tv.top(), R.id.ll_isEmpty1) && shown(tv.top(), R.id.ll_isEmpty2));
		assertFalse(shown(tv.top(), R.id.second_gridview1));
		// No history query was sent at all, so the hints come from the missing id rather than from
		// an empty answer.
		assertNull(lastRequest("student_queryPlayHistory.ws"));
	}

	@Test
	public void pagesThroughTheHistoryThreeToAGrid() throws Exception {
		Tv tv = mainScreen();
		// Seven entries with distinct pids, three to a grid, make the pages 1/3, 2/3 and 3/3, with
		// one entry on the last page.
		for (int i = 1; i <= 7; i++) {
			played(tv, "410" + i, "8000201", "201", 0, 1);
		}
		CurriculumActivity a = (CurriculumActivity) myCourses(tv).top();
		assertEquals("1/3", text(a, R.id.second_page1));
		assertEquals("2/3", text(a, R.id.second_page2));
		GridView second = (GridView) a.findViewById(R.id.second_gridview2);
		assertEquals(3, second.getAdapter().getCount());
		focus(tv, "RIGHT", "second_gridview2");
		// The introduce text follows the focused item of the second grid and shows its package's
		// summary.
		assertEquals(((HistoryPackage) second.getSelectedItem()).summary, text(a, R.id.second_introduce));
		pageToTheLast(tv, a, "3/3");
		assertEquals(1, ((GridView) a.findViewById(R.id.second_gridview1)).getAdapter().getCount());
		// With one entry left, the last page fills only the first grid and hides the second grid's
		// page label.
		assertEquals(View.GONE, a.findViewById(R.id.second_page2).getVisibility());
		pageBackToTheFirst(tv, a);
	}

	@Test
	public void aCourseOpensAtTheLastPlayedVideoOnItsStageBackground() throws Exception {
		Tv tv = mainScreen();
		// Course 4301 is saved with next video 0 behind video 2, and its entry later reads as all
		// watched rather than naming a next lecture.
		played(tv, "4301", "8000301", "301", 2, 0);
		played(tv, "3395", "8000101", "101", 10, 11);
		CurriculumActivity a = (CurriculumActivity) myCourses(tv).top();
		GridView grid = (GridView) a.findViewById(R.id.second_gridview1);
		assertTrue(Tv.texts(grid.getChildAt(1)).contains("下一节：已全部看完"));
		assertTrue(Tv.texts(grid.getChildAt(0)).contains("下一节：第12讲"));
		tv.press("ENTER");
		DetailActivity detail = (DetailActivity) tv.top();
		assertEquals("3395", ((HistoryPackage) detail.getIntent().getSerializableExtra("historyPackage")).pid);
		assertEquals(80001, detail.getIntent().getIntExtra("flag", -1));
		// Course 3395 belongs to class 8000101, which opens with the first stage's flag 80001. Its
		// video index 10 lands on page 2 of two at ten a page, at row 10 mod 10 = 0.
		assertEquals("2/2", text(detail, R.id.current_page));
		ListView videos = (ListView) detail.findViewById(R.id.listview_video);
		assertEquals(0, videos.getSelectedItemPosition());
		// Only the row of the last played video carries the history mark.
		assertTrue(videos.getChildAt(0).findViewById(R.id.iv_product_media_history).getVisibility() == View.VISIBLE);
		assertFalse(videos.getChildAt(1).findViewById(R.id.iv_product_media_history).getVisibility() == View.VISIBLE);

		tv.press("BACK");
		// Back on the list, RIGHT moves to the 4301 entry, whose class 8000301 opens with the
		// third stage's flag 80003.
		tv.press("RIGHT");
		tv.press("ENTER");
		assertEquals(80003, tv.top().getIntent().getIntExtra("flag", -1));
	}

	@Test
	public void aVideoPlayedInThePlayerAppearsInMyCourses() throws Exception {
		Tv tv = stage("sync_mo");
		// RIGHT and ENTER open the free package at place 1, DOWN and ENTER play its second video,
		// and three BACKs lead back out to the main screen. This entry is written by the player,
		// not by played.
		tv.press("RIGHT");
		tv.press("ENTER");
		tv.press("DOWN");
		tv.press("ENTER");
		tv.press("BACK");
		tv.press("BACK");
		tv.press("BACK");
		assertEquals(MainActivity.class, tv.top().getClass());
		CurriculumActivity a = (CurriculumActivity) myCourses(tv).top();
		List<String> texts = Tv.texts(((GridView) a.findViewById(R.id.second_gridview1)).getChildAt(0));
		// The assert's message carries all the texts of the entry, so a failure shows what was
		// listed.
		assertTrue(texts.toString(), texts.contains("课程：魔法英语 第二册") && texts.contains("上次看到：魔法英语 第二册 第2讲"));
	}
}
