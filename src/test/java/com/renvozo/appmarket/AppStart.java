package com.renvozo.appmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start command (README): not a test, it asserts nothing and is not in surefire's default run.
 * It starts the stand-in server, launches the manifest's launcher activity as a tap on the app icon
 * does, lets the main looper run for -Dstart.seconds (default 12; timers fire, replies arrive) and
 * saves a PNG of each screen that came to the front (as last shown there) in -Dstart.out (default
 * target/screens), printing one line per screen.
 *
 *     mvn -q test -Dtest=AppStart -Dstart.seconds=12
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	/** The task's screens, the front one last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private File out;
	private int shots;

	@Test
	public void run() throws Exception {
		// Started before any screen exists, so the proxy properties are already set when the app
		// makes its first request.
		StandIn.start();
		out = new File(System.getProperty("start.out", "target/screens"));
		out.mkdirs();
		long seconds = Long.getLong("start.seconds", 12);
		Application app = RuntimeEnvironment.getApplication();
		Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// These are the flags a launcher sets when it starts an app from its icon.
		tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bringToFront(tap);
		long end = System.currentTimeMillis() + seconds * 1000;
		// The run ends when time is up or when every screen has finished, whichever comes first.
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			// idleFor moves the looper clock forward 10 ms, so posted timers come due. The real
			// sleep that follows gives background threads, such as network replies, time to post
			// their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			Intent next;
			// Drains every screen started during this tick, in the order they were started.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				bringToFront(next);
			}
			// The front is taken before finished screens are removed. A finishing front is then
			// shot as it was last shown, and the screen it uncovers is resumed below.
			ActivityController<? extends Activity> front = front();
			// Iterates over a copy because stack.remove changes the list.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					if (c == front) {
						shoot(c.get());
					}
					stack.remove(c);
					c.pause().stop().destroy();
				}
			}
			// This only runs when the old front finished and a screen remains under it. That
			// screen comes back to the front.
			if (front != null && front() != front && front() != null) {
				front().start().resume();
				showOnTop(front().get());
			}
		}
		// The last shot is whatever is in front when time runs out.
		if (front() != null) {
			shoot(front().get());
		}
	}

	/** As the system does: the task list shows the screen at the front. */
	private void showOnTop(Activity a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		// Replaces the whole task list with a single task whose top is the given screen.
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private ActivityController<? extends Activity> front() {
		// Returns null when no screen is left.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Starts the screen of the intent on top; the one below is shot as it was last shown. */
	@SuppressWarnings("unchecked")
	private void bringToFront(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		// An implicit intent is resolved through the package manager. One that nothing handles is
		// reported and skipped.
		if (component == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("no screen for " + intent);
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> cls;
		try {
			// An unchecked cast; the class must be on the test classpath.
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			System.out.println("screen " + component.getShortClassName() + " is not in the build");
			return;
		}
		ActivityController<? extends Activity> below = front();
		if (below != null) {
			// The screen below is shot before pause, while it still shows its last state.
			shoot(below.get());
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		controller.create();
		// Set between create and start, so the task list already names the new screen when it
		// starts and resumes.
		showOnTop(controller.get());
		controller.start().postCreate(null).resume().visible();
		// A screen that finished while the new one launched is not stopped here; the run loop
		// stops and destroys it.
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
	}

	private void shoot(Activity activity) throws Exception {
		// Runs pending layout and drawing first, so the shot shows the current state.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// A window that was never laid out has no size, and createBitmap rejects a zero width or
		// height.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The first shot is number 01, so a name like "03-X.png" sorts in the order the screens
		// were shown.
		File file = new File(out, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (OutputStream o = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file.getPath());
	}
}
