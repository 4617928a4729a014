/*
 * Checks the main screen as the app launches: the welcome page on the first launch only, sign-in
 * by MAC, the stage buttons and their arrows, the update offer, the leave prompt, and the task
 * button. Most tests start from mainScreen, which gets past the welcome page and the dialogs. The
 * update tests launch by hand so the offer's dialog is still open. Their stub answers are set
 * before Tv.launch, so the check made at launch sees them.
 */
package com.lorvirel.edu.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.TvTestCase;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.tv.Tv;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainActivityTest extends TvTestCase {

	@Test
	public void welcomePageComesOnlyOnTheFirstLaunch() throws Exception {
		Tv tv = Tv.launch();
		assertEquals(WelcomeActivity.class, tv.top().getClass());
		// DOWN also leaves the welcome page, and a second launch skips it.
		tv.press("DOWN");
		assertEquals(MainActivity.class, tv.top().getClass());
		assertEquals(MainActivity.class, Tv.launch().top().getClass());
	}

	@Test
	public void signsInByMacAndShowsTheMainScreen() throws Exception {
		Tv tv = Tv.launch();
		tv.press("ENTER");
		MainActivity main = (MainActivity) tv.top();
		String eduId = GlobalMethod.getPreferences(main, "eduId");
		// The id is digits, an underscore and word characters, and the screen shows only the part
		// before the underscore: 12_ab would show 12 after the label.
		assertTrue(eduId, eduId.matches("\\d+_\\w+"));
		assertEquals("乐学号：" + eduId.substring(0, eduId.indexOf('_')), text(main, R.id.huanId));
		assertEquals("V1.0", text(main, R.id.main_version));
		assertNotNull(((ImageView) main.findViewById(R.id.home_recommend)).getDrawable());
		boolean posterShown = false;
		// All shown dialogs are searched, because another dialog may lie on top of the poster.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			posterShown |= d.findViewById(R.id.image_welcomePoster) != null;
		}
		assertTrue(posterShown);
	}

	@Test
	public void theFocusedStageButtonAloneRunsItsArrow() throws Exception {
		Tv tv = mainScreen();
		focus(tv, "DOWN", "home_layout_recommend");
		focus(tv, "RIGHT", "sync_xiao");
		MainActivity main = (MainActivity) tv.top();
		ImageView arrow = (ImageView) main.findViewById(R.id.sync_xiao_arrow);
		assertTrue(shown(main, R.id.sync_xiao_arrow));
		// Only the focused button's arrow is shown and running. The selected state stays on
		// sync_mo while sync_xiao has the focus.
		assertTrue(((AnimationDrawable) arrow.getBackground()).isRunning());
		assertFalse(shown(main, R.id.sync_mo_arrow));
		assertFalse(main.findViewById(R.id.sync_xiao).isSelected());
		assertTrue(main.findViewById(R.id.sync_mo).isSelected());
	}

	@Test
	public void theUpdateIsOfferedAndItsFileRefusedBySignature() throws Exception {
		Tv tv = Tv.launch();
		tv.press("ENTER");
		assertEquals("升级提示", text(updateOffer(tv), R.id.dialog_common_hint_title));
		// Takes the toast shown so far, so the toast compared next is the one that comes from
		// pressing ENTER.
		tv.newToast();
		tv.press("ENTER");
		assertEquals("安装失败！！！apk文件校验失败！！！！", tv.newToast());
		// A file refused by its signature is not left in the apkfile folder.
		assertFalse(new File(tv.top().getFilesDir(), "apkfile/student_update.apk").exists());
	}

	@Test
	public void noUpdateIsOfferedForTheInstalledVersion() throws Exception {
		// A version code of 1 is the installed version, so no update is offered.
		server.setUpdateVersionCode(1);
		Tv tv = Tv.launch();
		tv.press("ENTER");
		assertNull(updateOffer(tv));
	}

	@Test
	public void anUpdateCheckAnsweredWithAnErrorOffersNothing() throws Exception {
		server.setFailing("apkInfo_listInfo.ws", true);
		Tv tv = Tv.launch();
		tv.press("ENTER");
		// With the check answered by an error, the app still reaches the main screen.
		assertEquals(MainActivity.class, tv.top().getClass());
		assertNull(updateOffer(tv));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		Tv tv = mainScreen();
		tv.press("BACK");
		assertEquals("亲，真的要走么？再看会儿吧！", text(tv.dialog(), R.id.dialog_common_hint_content));
		// RIGHT then ENTER stays on the main screen and closes the prompt.
		tv.press("RIGHT");
		tv.press("ENTER");
		assertEquals(MainActivity.class, tv.top().getClass());
		assertNull(tv.dialog());
		tv.press("BACK");
		// ENTER on the prompt's first focus leaves, so no activity is left.
		tv.press("ENTER");
		assertNull(tv.top());
	}

	@Test
	public void myTaskSaysWhenItsModuleIsNotInstalled() throws Exception {
		Tv tv = mainScreen();
		focus(tv, "DOWN", "home_layout_recommend");
		focus(tv, "RIGHT", "sync_gao");
		// DOWN from sync_gao reaches the task button.
		tv.press("DOWN");
		tv.press("ENTER");
		assertEquals("我的任务未安装！！", tv.newToast());
	}

	@Test
	public void eachStageButtonOpensTheStageScreenWithItsFlag() throws Exception {
		Tv tv = mainScreen();
		focus(tv, "DOWN", "home_layout_recommend");
		String[] buttons = { "sync_mo", "sync_xiao", "sync_zhong", "sync_gao" };
		// The buttons, in row order, open with the flags 80001 to 80004. BACK after each returns
		// to the main screen with the focus still on that row.
		for (int i = 0; i < buttons.length; i++) {
			focus(tv, "RIGHT", buttons[i]);
			tv.press("ENTER");
			assertEquals(SecondLevelActivity.class, tv.top().getClass());
			assertEquals(80001 + i, tv.top().getIntent().getIntExtra("flag", -1));
			tv.press("BACK");
		}
	}
}
