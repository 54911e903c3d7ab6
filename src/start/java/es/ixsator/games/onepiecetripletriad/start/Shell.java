/*
 * Keeps its own back stack of activity controllers, where the top one is the screen shown, plus a
 * list of running service controllers. session pushes MainActivity, then for each input line runs
 * the command, calls settle to take up whatever the app started, finished or stopped, and prints
 * the top screen. settle must run before print so that the printed screen is the one the app ended
 * on. The toasts and notifications counters carry over between prints, so each is shown once.
 */
package es.ixsator.games.onepiecetripletriad.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.ixsator.games.onepiecetripletriad.MainActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric, which stands in for Android, from MainActivity.
 * It reads one command a line from standard input and after each prints the screen as text. It does the
 * host's part only: starts the activities and services the app asks for, passes clicks, keys and menu
 * items, lets queued work and timers run, and shows dialogs, toasts and notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Shell {

	static final String HELP = "commands: click ID [INDEX...] | type ID TEXT | back | menu ID | dialog INDEX | "
			+ "dialog positive|negative|neutral | wait SECONDS | png FILE | quit";

	/**
	 * Runs the session through JUnit so the Robolectric runner prepares the environment first; it
	 * prints the trace of any failure and then exits with status 0.
	 */
	public static void main(String[] args) {
		for (Failure f : JUnitCore.runClasses(Shell.class).getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(0);
	}

	/**
	 * Controllers in the order their activities started; the last one is the resumed screen that
	 * commands act on.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * At most one controller per service class, because startService reuses a running one.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private Application app;
	/**
	 * How many toasts and notifications have been printed so far, so print shows only the new
	 * ones.
	 */
	private int toasts;
	private int notifications;

	@Test
	public void session() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Android gives the application context the manifest's theme; views inflated from it (ranking rows) need it
		app.setTheme(app.getApplicationInfo().theme);
		// the app leaves its database handles open; Android only logs that, so keep the screen readable
		dalvik.system.CloseGuard.setReporter(new dalvik.system.CloseGuard.Reporter() {
			@Override
			public void report(String message, Throwable allocationSite) {
			}

			@Override
			public void report(String message) {
			}
		});
		push(new Intent(app, MainActivity.class));
		settle();
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Stops at the end of input, or once the last activity has finished and the app has
		// closed.
		while ((line = in.readLine()) != null && !stack.isEmpty()) {
			line = line.trim();
			// Blank lines and '#' lines are skipped without echo, so command scripts can hold
			// remarks.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				// run returns null when the command was carried out, or the reason it was refused;
				// an exception from the app's code is printed and the session goes on.
				String error = run(line);
				if (error != null) {
					System.out.println("refused: " + error);
				}
			} catch (RuntimeException e) {
				System.out.println("the app failed: " + e);
				e.printStackTrace(System.out);
			}
			// Settles even after a refusal or a failure, since the app may already have queued
			// work.
			settle();
			try {
				print();
			} catch (RuntimeException e) {
				System.out.println("the screen could not be printed: " + e);
			}
		}
	}

	private String run(String line) throws Exception {
		String[] w = line.split("\\s+");
		Activity a = top();
		switch (w[0]) {
		case "click": {
			if (w.length < 2) {
				return HELP;
			}
			View v = find(a, w);
			if (v == null) {
				// substring(6) drops "click ", so "click historychapters 2" reports
				// "historychapters 2".
				return "no view " + line.substring(6);
			}
			// isShown also needs every ancestor to be visible; onScreen then scrolls to the view,
			// so rows further down a scrolling list can still be reached.
			if (!v.isShown()) {
				return line.substring(6) + " is not shown";
			}
			if (!onScreen(v)) {
				return line.substring(6) + " is not on the screen";
			}
			v.performClick();
			return null;
		}
		case "type": {
			View v = w.length < 2 ? null : find(a, new String[] { "", w[1] });
			if (!(v instanceof TextView) || !v.isShown()) {
				return "no text field " + (w.length < 2 ? "" : w[1]) + " shown";
			}
			// Removes the command, the id and one space, and keeps the rest as typed, so "type
			// field two words" sets "two words".
			String text = line.replaceFirst("^type\\s+\\S+\\s?", "");
			((TextView) v).setText(text);
			return null;
		}
		case "back":
			// A down event and then an up event, like a real press; the down event has repeat
			// count 0, which the app's onKeyDown handlers require.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return null;
		case "menu": {
			// The menu is built afresh for each command through the activity's own create and
			// prepare calls, so it reflects the screen's current state.
			RoboMenu menu = new RoboMenu(a);
			a.onCreateOptionsMenu(menu);
			a.onPrepareOptionsMenu(menu);
			MenuItem item = w.length < 2 ? null : menu.findItem(id(w[1]));
			if (item == null || !item.isVisible()) {
				return "no menu item " + (w.length < 2 ? "" : w[1]) + "; the menu holds " + menuNames(menu);
			}
			// Feature id 0 is the options panel, so the activity routes the item to
			// onOptionsItemSelected.
			a.onMenuItemSelected(0, item);
			return null;
		}
		case "dialog": {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing() || w.length < 2) {
				return "no dialog shown";
			}
			// Digits pick a list item by index ("dialog 0" is the first one); any word other than
			// positive or negative selects the neutral button.
			if (w[1].matches("\\d+") && d instanceof AlertDialog) {
				shadowOf((AlertDialog) d).clickOnItem(Integer.parseInt(w[1]));
				return null;
			}
			int which = w[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : null;
			if (b == null || !b.isShown()) {
				return "the dialog has no " + w[1] + " button";
			}
			b.performClick();
			return null;
		}
		case "wait": {
			// Seconds become 100 ms steps, with 1 second as the default, so "wait 1.5" gives 15
			// steps. Each step sleeps in real time for threads such as java.util.Timer, which the
			// looper clock does not drive. It then advances the main looper by the same 100 ms and
			// settles.
			long tenths = Math.round(Double.parseDouble(w.length < 2 ? "1" : w[1]) * 10);
			for (long i = 0; i < tenths; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				settle();
			}
			return null;
		}
		case "png": {
			View root = a.getWindow().getDecorView();
			// createBitmap rejects a zero size, which is the size of a view that has not been laid
			// out.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(w.length < 2 ? "screen.png" : w[1])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + (w.length < 2 ? "screen.png" : w[1]));
			return null;
		}
		default:
			return HELP;
		}
	}

	/** The view named by an id, then child indexes below it ("click historychapters 2"). */
	private View find(Activity a, String[] w) {
		// getIdentifier gives 0 for an unknown name. An index past the child count, or below a
		// view that is not a group, also yields null, while a non-numeric index throws and the
		// session loop reports it.
		int id = id(w[1]);
		View v = id == 0 ? null : a.findViewById(id);
		for (int i = 2; i < w.length && v != null; i++) {
			int index = Integer.parseInt(w[i]);
			v = v instanceof ViewGroup && index < ((ViewGroup) v).getChildCount() ? ((ViewGroup) v).getChildAt(index)
					: null;
		}
		return v;
	}

	/** Scrolls the view's scrolling parents to it, as a user would, and tells whether some of it is then on the screen. */
	private boolean onScreen(View v) {
		// immediate is true so scrolling parents jump instead of animating, and idling lets them
		// apply the scroll before the visible rectangle is read.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		return v.getGlobalVisibleRect(new Rect());
	}

	private String menuNames(RoboMenu menu) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				names.append(' ').append(app.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
			}
		}
		return names.toString().trim();
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private Activity top() {
		// run and print call this only while the stack is not empty.
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * The intent must name its component explicitly. The old top is paused before setup takes the
	 * new activity through create, start and resume, the order Android uses.
	 */
	private void push(Intent intent) throws ClassNotFoundException {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(c, intent).setup());
	}

	/** Does the host's part until nothing more changes: starts, finishes, services. */
	private void settle() throws Exception {
		// Repeats while any step changed something, since each step can queue more. For example,
		// the new-game click starts NewPlayerActivity and finishes MainActivity. The first pass
		// pushes NewPlayerActivity, pausing MainActivity, then destroys MainActivity, which is not
		// on top, so nothing is resumed. The second pass finds nothing and ends.
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				push(next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					// Only the top activity is resumed, so only it needs pausing, and removing it
					// resumes the one beneath.
					if (wasTop) {
						c.pause();
					}
					c.stop().destroy();
					stack.remove(i);
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
					changed = true;
				}
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				startService(next);
				changed = true;
			}
			while ((next = shadowOf(app).getNextStoppedService()) != null) {
				for (int i = services.size() - 1; i >= 0; i--) {
					// Every controller of the stopped class is destroyed, matched by class name.
					if (services.get(i).get().getClass().getName().equals(next.getComponent().getClassName())) {
						services.remove(i).destroy();
					}
				}
				reportServices();
				changed = true;
			}
		}
	}

	private void startService(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> running = null;
		for (ServiceController<? extends Service> s : services) {
			if (s.get().getClass().getName().equals(name)) {
				running = s;
			}
		}
		// Created only on the first start, as Android does; each later start only delivers
		// onStartCommand again.
		if (running == null) {
			running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			services.add(running);
			reportServices();
		}
		running.startCommand(0, services.size());
	}

	/** Tells ActivityManager which services run, as Android would. */
	private void reportServices() {
		// Code that asks ActivityManager for running services then sees this list, which is
		// refreshed after each start or stop.
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
		for (ServiceController<? extends Service> s : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, s.get().getClass());
			infos.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	private void print() {
		if (stack.isEmpty()) {
			System.out.println("== the app closed");
			return;
		}
		Activity a = top();
		System.out.println("== " + a.getClass().getSimpleName());
		ViewGroup content = a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			print(content.getChildAt(i), "", "content/" + i);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("-- dialog");
			printTexts(d.getWindow().getDecorView());
			ListView items = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
			for (int i = 0; items != null && items.getAdapter() != null && i < items.getAdapter().getCount(); i++) {
				System.out.println("  item " + i + ": " + items.getAdapter().getItem(i));
			}
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		// The toast's text is read by reflection from a field of its shadow.
		for (; toasts < shown.size(); toasts++) {
			System.out.println("-- toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		for (; notifications < posted.size(); notifications++) {
			Notification n = posted.get(notifications);
			// The title and text come from the extras that the notification builder stores.
			System.out.println("-- notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		for (ServiceController<? extends Service> s : services) {
			System.out.println("-- service running: " + s.get().getClass().getSimpleName());
		}
	}

	/** A dialog's shown texts: title, message and buttons. */
	private void printTexts(View v) {
		// List views are skipped here because print lists their items from the adapter.
		if (v.getVisibility() != View.VISIBLE || v instanceof ListView) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			int id = v.getId();
			// button1, button2 and button3 are the platform ids of an alert dialog's positive,
			// negative and neutral buttons.
			String button = id == android.R.id.button1 ? "positive " : id == android.R.id.button2 ? "negative "
					: id == android.R.id.button3 ? "neutral " : "";
			System.out.println("  " + button + "\"" + ((TextView) v).getText() + "\"");
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			printTexts(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Each shown view: its id name (or its place under its parent), its text and the drawable it shows. */
	private void print(View v, String indent, String place) {
		// A hidden view hides its whole subtree from the listing.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = place;
		// A view without an id is named by its path, so content/0/2 is the third child of
		// content's first child; a child of a named view gets that name plus its index.
		if (v.getId() != View.NO_ID) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				// an id of the framework's own, with no name: keep the place
			}
		}
		StringBuilder line = new StringBuilder(indent).append(name).append(' ').append(v.getClass().getSimpleName());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ImageView) {
			line.append(drawable(((ImageView) v).getDrawable(), ""));
		}
		line.append(drawable(v.getBackground(), "background "));
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ", name + "/" + i);
			}
		}
	}

	private String drawable(Drawable d, String what) {
		if (d == null) {
			return "";
		}
		// Names only drawables loaded from a resource; getCreatedFromResId is not positive for
		// drawables built in code, which then print nothing unless they are animations.
		int res = shadowOf(d).getCreatedFromResId();
		String name = res > 0 ? app.getResources().getResourceEntryName(res) : null;
		if (d instanceof AnimationDrawable) {
			return " [" + what + "animation " + (name == null ? "" : name + " ")
					+ ((AnimationDrawable) d).getNumberOfFrames() + " frames"
					+ (((AnimationDrawable) d).isRunning() ? ", running" : "") + "]";
		}
		return name == null ? "" : " [" + what + name + "]";
	}
}
