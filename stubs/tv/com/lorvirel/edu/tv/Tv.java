/*
 * Stand-in for the TV that hosts the app: it plays the Android system's part under Robolectric
 * and no more. It launches the app as the launcher does, starts the activity that each
 * startActivity names, gives results back, resumes the screen below when one finishes, sends
 * remote-control keys to the top window (a showing dialog, else the activity) and moves focus
 * as the system does for keys that no view takes, and lets the main looper, the background
 * work and one second of the clock pass after each command.
 */
package com.lorvirel.edu.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirel.edu.student.activity.MainActivity;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.umeng.newxp.controller.ExchangeDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class Tv {

	/** One screen of the task: its controller and the request code it was started with (-1 for none). */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	private final List<String> log = new ArrayList<String>();
	private final EduServerStub server;
	private int toastsSeen = 0;

	private Tv(EduServerStub server) {
		this.server = server;
	}

	/** Points the app at the server stub, gives the ad stand-in its ads, and launches the app. */
	public static Tv launch() throws IOException {
		EduServerStub server = EduServerStub.get();
		ConstantUtil.Url.HOST = EduServerStub.ROOT;
		ConstantUtil.Url.VIDEO_PLAY_HOST_TPS = EduServerStub.ROOT + "/tps/";
		ConstantUtil.Url.VIDEO_PLAY_HOST__CDN = EduServerStub.ROOT + "/ts/";
		for (Map.Entry<String, List<String>> ads : server.ads().entrySet()) {
			ExchangeDataService.putAds(ads.getKey(), ads.getValue());
		}
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		Tv tv = new Tv(server);
		tv.toastsSeen = ShadowToast.shownToastCount();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		tv.open(launcher, -1);
		tv.settle();
		return tv;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The showing dialog of the top screen, if any. */
	public Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			if (d.isShowing() && owner(d) == top()) {
				return d;
			}
		}
		return null;
	}

	private static Activity owner(Dialog dialog) {
		Context c = dialog.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The root view of the top window. */
	public View window() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** Sends one key, by name (UP, DOWN, LEFT, RIGHT, ENTER, BACK or a KEYCODE_ name), then settles. */
	public void press(String name) {
		int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : keyName(name));
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			throw new IllegalArgumentException("no such key: " + name);
		}
		View root = window();
		if (root == null) {
			return;
		}
		boolean handled = send(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// What the key press posted runs before its release, which goes to the window on top by
		// then, as the system sends it.
		ShadowLooper.shadowMainLooper().idle();
		handled |= send(new KeyEvent(KeyEvent.ACTION_UP, code));
		root = window();
		if (root == null) {
			settle();
			return;
		}
		int direction = direction(code);
		// Focus moves only after the release, and only when neither the press nor the release was
		// taken. Android moves it on the press when the press is not taken.
		if (!handled && direction != 0) {
			View focused = root.findFocus();
			View next = focused == null ? null : focused.focusSearch(direction);
			if (focused == null) {
				root.requestFocus(direction);
			} else if (next != null) {
				next.requestFocus(direction);
			}
		}
		settle();
	}

	private boolean send(KeyEvent event) {
		Dialog d = dialog();
		if (d != null) {
			return d.dispatchKeyEvent(event);
		}
		return top() != null && !top().isFinishing() && top().dispatchKeyEvent(event);
	}

	private static String keyName(String name) {
		switch (name) {
		case "UP":
		case "DOWN":
		case "LEFT":
		case "RIGHT":
			return "KEYCODE_DPAD_" + name;
		default:
			return "KEYCODE_" + name;
		}
	}

	private static int direction(int code) {
		switch (code) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return View.FOCUS_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return View.FOCUS_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return View.FOCUS_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return View.FOCUS_RIGHT;
		default:
			return 0;
		}
	}

	/** Types text into the focused field of the top window. */
	public void type(String text) {
		View focused = window() == null ? null : window().findFocus();
		// The text is appended to the field directly, with no key events and no input method. On
		// Android, typed text comes through the input method.
		if (focused instanceof EditText) {
			((EditText) focused).append(text);
		} else {
			log.add("no field has focus");
		}
		settle();
	}

	/** Starts an activity of the app by class name, as am start -n does. */
	public void start(String className) {
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
		open(intent, -1);
		settle();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				log.add("no screen answers " + intent);
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			log.add("not installed: " + component.flattenToShortString());
			return;
		}
		if (!stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			if (!below.controller.get().isFinishing()) {
				below.controller.pause();
			}
		}
		// Every start pushes a new screen. Intent flags and launch modes, such as CLEAR_TOP or
		// singleTop, which Android honours, are ignored here.
		Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, requestCode);
		stack.add(screen);
		screen.controller.setup();
		for (Screen s : stack) {
			if (s != screen && !s.stopped && !s.controller.get().isFinishing()) {
				s.controller.stop();
				s.stopped = true;
			}
		}
	}

	/** Starts what was asked to start and ends what finished; true when anything changed. */
	private boolean host() {
		boolean changed = false;
		ShadowActivity.IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			open(started.intent, started.requestCode);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			// A finished screen is stopped and destroyed before the one below it resumes. Android
			// resumes the screen below first, then stops and destroys the finished one.
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (!screen.stopped) {
				screen.controller.pause().stop();
			}
			screen.controller.destroy();
			if (wasTop && !stack.isEmpty()) {
				Screen below = stack.get(stack.size() - 1);
				if (screen.requestCode >= 0) {
					shadowOf(below.controller.get()).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				if (below.stopped) {
					below.controller.restart();
					below.stopped = false;
				}
				below.controller.resume();
			}
		}
		return changed;
	}

	/** Lets the app run until nothing moves: the main looper, the server's answers, background tasks. */
	public void settle() {
		idle(Duration.ofSeconds(1));
	}

	/** Lets the given time pass on the app's clock, then settles. */
	public void idle(Duration time) {
		quiet();
		ShadowLooper.shadowMainLooper().idleFor(time);
		quiet();
	}

	private void quiet() {
		long deadline = System.currentTimeMillis() + 20000;
		int calm = 0;
		while (calm < 8 && System.currentTimeMillis() < deadline) {
			int seen = server.handledCount();
			ShadowLooper.shadowMainLooper().idle();
			boolean changed = host();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = changed || !server.isQuiet(seen) || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
					|| !ShadowLooper.shadowMainLooper().isIdle();
			calm = busy ? 0 : calm + 1;
		}
	}

	/** The toasts shown since the last call, newest only. */
	public String newToast() {
		int count = ShadowToast.shownToastCount();
		if (count == toastsSeen) {
			return null;
		}
		toastsSeen = count;
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the shown views of a window, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The resource name of the focused view in the top window, or null. */
	public String focusName() {
		View focused = window() == null ? null : window().findFocus();
		if (focused == null) {
			return null;
		}
		if (focused.getId() == View.NO_ID) {
			return focused.getClass().getSimpleName();
		}
		try {
			return focused.getResources().getResourceEntryName(focused.getId());
		} catch (RuntimeException e) {
			return "#" + focused.getId();
		}
	}

	/** What a viewer sees now: the top screen, its texts, its dialog, the focus and any new toast. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("screen: ").append(top == null ? "(none, the app has ended)" : top.getClass().getSimpleName()).append('\n');
		if (top != null) {
			out.append("texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
		}
		Dialog d = dialog();
		if (d != null) {
			out.append("dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
		}
		out.append("focus: ").append(focusName()).append('\n');
		String toast = newToast();
		if (toast != null) {
			out.append("toast: ").append(toast).append('\n');
		}
		for (String line : log) {
			out.append("host: ").append(line).append('\n');
		}
		log.clear();
		return out.toString();
	}

	/** Draws the top screen, and its dialog over it, into a PNG file. */
	public void shot(File file) throws IOException {
		View screen = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View view = d.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
