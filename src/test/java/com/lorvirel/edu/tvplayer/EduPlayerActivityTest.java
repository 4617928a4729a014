/*
 * Plays the free package's videos from the sync_mo stage and checks the play history sent on
 * leaving. The player helper opens the package and starts the player at a given row. The complete
 * helper fires the video view's completion listener and lets the screen settle, and title reads
 * the shown media name. The tests check that a finished video moves on to the next one, and that
 * the saved history names the current video and the next, or 0 after the last.
 */
package com.lorvirel.edu.tvplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.student.activity.DetailActivity;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EduPlayerActivityTest extends TvTestCase {

	/** The player started on the free package's video at that row. */
	private Tv player(int row) throws Exception {
		Tv tv = stage("sync_mo");
		tv.press("RIGHT");
		tv.press("ENTER");
		for (int i = 0; i < row; i++) {
			tv.press("DOWN");
		}
		tv.press("ENTER");
		assertEquals(EduPlayerActivity.class, tv.top().getClass());
		return tv;
	}

	private static void complete(Tv tv) {
		VideoView video = (VideoView) tv.top().findViewById(R.id.edu_tvplayer_videoview);
		// The shadow holds the listener the activity set, so calling it acts as the end of
		// playback. No MediaPlayer is passed.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		tv.settle();
	}

	private static String title(Tv tv) {
		return ((TextView) tv.top().findViewById(R.id.edu_tvplayer_mediaName)).getText().toString();
	}

	@Test
	public void playsOnToTheNextAndOnBackSavesTheHistoryAndReportsToTheDetailPage() throws Exception {
		Tv tv = player(0);
		VideoView video = (VideoView) tv.top().findViewById(R.id.edu_tvplayer_videoview);
		assertEquals("魔法英语 第二册 第1讲", title(tv));
		// The first video plays from a .ts path and the second from an .mp4 path, both under pid
		// 3396.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/ts/3396/1.ts"));
		complete(tv);
		assertEquals("魔法英语 第二册 第2讲", title(tv));
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/tps/3396_2.mp4"));
		// BACK from the second video must return to the detail page and save a history whose next
		// video is the third.
		tv.press("BACK");
		assertEquals(DetailActivity.class, tv.top().getClass());
		String saved = lastRequest("student_savePlayHistory.ws");
		assertTrue(saved, saved.contains("pid=3396") && saved.contains("classId=8000101") && saved.contains("classkeyid=101")
				&& saved.contains("musicvideoid=1") && saved.contains("nextmusicvideoid=2")
				&& saved.contains("nextmusicvideoname=魔法英语 第二册 第3讲"));
		// The detail page logs under its class name, and one of its lines must hold position=1 and
		// end with the second video's name.
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DetailActivity")) {
			logged |= item.msg.startsWith("position=1 ") && item.msg.endsWith("name=魔法英语 第二册 第2讲");
		}
		assertTrue(logged);
	}

	@Test
	public void endsAfterTheLastVideoWithNoNextOne() throws Exception {
		// Row 2 is the last video. Completing it returns to the detail page instead of playing on,
		// and the saved next id is 0.
		Tv tv = player(2);
		complete(tv);
		assertEquals(DetailActivity.class, tv.top().getClass());
		String saved = lastRequest("student_savePlayHistory.ws");
		assertTrue(saved, saved.contains("musicvideoid=2") && saved.contains("nextmusicvideoid=0"));
	}
}
