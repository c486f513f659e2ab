/*
 * Launch replaces the AsyncTask executor with a paused one, finds the package's launcher activity
 * and drives it through setup, so any task it starts stays queued. finishBackgroundWork then runs
 * that queue and drains the main looper so the tasks' results reach the screen. Callers call
 * launch first and finishBackgroundWork after, as start here and PresenterTest do; between the
 * two, a test can inspect the screen while the work is still pending.
 */
package utd.android.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app the way a device's launcher does, with Robolectric as the host: the host has
 * created PresenterApplication, and PresenterActivity starts from the manifest's launcher
 * intent. Prints the app's log and what the screen shows once the first-run unpacking is done.
 * Not a test: plain "mvn test" leaves it out, the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterLauncher {

	/** Background work (the unpacking) runs when the host lets it, in finishBackgroundWork. */
	static final PausedExecutorService backgroundExecutor = new PausedExecutorService();

	static Activity launch() throws Exception {
		// This has to come before the activity is built, or tasks started during its creation
		// would not be held in backgroundExecutor.
		ShadowPausedAsyncTask.overrideExecutor(backgroundExecutor);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the name in the launcher intent's component, so whichever activity
		// the manifest marks as launcher is started, not a fixed class.
		Class<? extends Activity> launcherActivity =
				Class.forName(launcherIntent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, post-create, resume and visible before
		// it is returned.
		return Robolectric.buildActivity(launcherActivity, launcherIntent).setup().get();
	}

	static void finishBackgroundWork() {
		// Queued tasks run here on the calling thread; idling the main looper afterwards handles
		// what they posted back, such as closing or opening dialogs.
		backgroundExecutor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = launch();
		finishBackgroundWork();
		// The latest alert dialog is taken as what the screen shows.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== " + activity.getTitle() + " shows: " + shadowOf(dialog).getTitle()
				+ " " + Arrays.toString(shadowOf(dialog).getItems()));
	}
}
