package com.lorvirel.edu.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.edu.student.activity.WelcomeActivity;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.tv.EduServerStub;
import com.lorvirel.edu.tv.PlatformTabHost;
import com.lorvirel.edu.tv.Tv;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app run as a user runs it: launched on the TV stand-in, answered by the server stub, on
 * the stand-in's screen. Every such test shares one sandbox, so the stub's port is bound once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { PlatformTabHost.class, PlatformTabHost.PlatformTabSpec.class })
public abstract class TvTestCase {

	// One stub serves every test in the run, so its state is reset before each test instead of
	// recreated.
	protected EduServerStub server;

	@Before
	public void resetServer() throws Exception {
		server = EduServerStub.get();
		// Without the reset, requests and failure or paid flags from an earlier test would leak
		// into lastRequest and later answers.
		server.reset();
	}

	/** The app keeps its screens and loading dialog in statics, which outlive one test's screens. */
	@After
	public void forgetScreens() {
		// These statics outlive the test, so without this the next launch would find a dialog
		// still up and old screens in the list.
		GlobalMethod.cancelProgressDialog();
		GlobalMethod.getActivities().clear();
	}

	/** Launched, past the welcome page, the update offer put off and the event poster closed. */
	protected Tv mainScreen() throws Exception {
		Tv tv = Tv.launch();
		// The welcome page comes only on the first launch, so ENTER is pressed only when it is on
		// top.
		if (tv.top() instanceof WelcomeActivity) {
			tv.press("ENTER");
		}
		// At most three dialogs are cleared. A dialog with a second hint button is the update
		// offer, put off with that button; any other dialog is the poster, closed by BACK.
		for (int i = 0; i < 3 && tv.dialog() != null; i++) {
			if (tv.dialog().findViewById(R.id.dialog_common_hint_btn2) != null) {
				focus(tv, "RIGHT", "dialog_common_hint_btn2");
				tv.press("ENTER");
			} else {
				tv.press("BACK");
			}
		}
		return tv;
	}

	/** The update offer's dialog on the main screen, once the event poster, if it came last, is closed. */
	protected static Dialog updateOffer(Tv tv) {
		// A dialog without the hint title is taken for the poster. Returns null when no hint
		// dialog is left after one BACK.
		if (tv.dialog() != null && tv.dialog().findViewById(R.id.dialog_common_hint_title) == null) {
			tv.press("BACK");
		}
		Dialog d = tv.dialog();
		return d != null && d.findViewById(R.id.dialog_common_hint_title) != null ? d : null;
	}

	/** The main screen's stage button pressed: the stage screen of that stage. */
	protected Tv stage(String button) throws Exception {
		Tv tv = mainScreen();
		// The stage buttons sit in the row of home_layout_recommend, so DOWN reaches that row
		// before RIGHT walks along it.
		focus(tv, "DOWN", "home_layout_recommend");
		focus(tv, "RIGHT", button);
		tv.press("ENTER");
		return tv;
	}

	/** The last request the server stub had on that call, with its parameters. */
	protected String lastRequest(String call) {
		String last = null;
		// Requests are walked to the end so the latest match wins; null when the call never came.
		// The space after the name keeps it from matching a longer call name.
		for (String request : server.requests()) {
			if (request.startsWith(call + " ")) {
				last = request;
			}
		}
		return last;
	}

	/** From the second grid, RIGHT pages on until the first grid's label reads label. */
	protected static void pageToTheLast(Tv tv, Activity a, String label) {
		focus(tv, "RIGHT", "second_gridview2");
		for (int i = 0; i < 6 && !label.equals(text(a, R.id.second_page1)); i++) {
			tv.press("RIGHT");
		}
		assertEquals(label, text(a, R.id.second_page1));
	}

	/** On the last page RIGHT says so; LEFT pages back to the first, where it says so. */
	protected static void pageBackToTheFirst(Tv tv, Activity a) {
		String toast = null;
		// The last-page toast may need up to three RIGHT presses, one per item left on the short
		// last grid.
		for (int i = 0; i < 3 && toast == null; i++) {
			tv.press("RIGHT");
			toast = tv.newToast();
		}
		assertEquals("已经是最后一页了", toast);
		for (int i = 0; i < 6 && !text(a, R.id.second_page1).startsWith("1/"); i++) {
			tv.press("LEFT");
		}
		// One LEFT more than needed to reach page 1 produces the first-page toast.
		tv.press("LEFT");
		assertEquals("已经是第一页了", tv.newToast());
	}

	/** In the pay dialog, presses one of its three pay buttons. */
	protected static void pay(Tv tv, String button) {
		focus(tv, "DOWN", "dialog_pay_btn_erweima_buy");
		focus(tv, "RIGHT", button);
		tv.press("ENTER");
	}

	/** Moves the focus with one key at a time until the named view has it. */
	protected static void focus(Tv tv, String key, String name) {
		// Bounded at twelve presses, so a key that never reaches the view fails the assert instead
		// of looping forever.
		for (int i = 0; i < 12 && !name.equals(tv.focusName()); i++) {
			tv.press(key);
		}
		assertEquals(name, tv.focusName());
	}

	protected static String text(Activity activity, int id) {
		// A view id missing from the layout fails the test with a NullPointerException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
