/*
 * Tests the presenter end to end under Robolectric: each test starts the app through
 * PresenterLauncher, lets the bundle unpack, then drives the stimuli-list picker, the scroll and
 * list views and the playback buttons, checking files, dialogs, icons, toasts and player states. A
 * @Before hook makes every MediaPlayer report DURATION ms of media and records each created player
 * in players, so a test can reach the player a tap created. The helpers pick and tap idle the main
 * looper after acting, so each assertion sees the effect of the step before it.
 */
package utd.android.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {

	/**
	 * The playback test advances the main looper by exactly this many milliseconds to reach a
	 * stimulus's end.
	 */
	private static final int DURATION = 500;

	/**
	 * Filled in creation order by the create listener; latestPlayer relies on that order.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** The device's decoder is the host's part: it reports each stimulus as DURATION ms long. */
	@Before
	public void decodeEveryMedium() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		// Every player the app creates is recorded, so a test can count creations or check an
		// earlier player's state after it was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Returns only after the unpacking task has run and its results on the main looper have been
	 * handled.
	 */
	private static Activity startDeployed() throws Exception {
		Activity activity = PresenterLauncher.launch();
		PresenterLauncher.finishBackgroundWork();
		return activity;
	}

	/**
	 * Always reads the latest alert dialog, so after a click that opens a new picker it returns
	 * the new one.
	 */
	private static AlertDialog picker() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Names are picked one level each, in order, as in pick("Samples", "samples.txt"): the folder
	 * first, then the list file inside it.
	 */
	private static void pick(String... names) {
		for (String name : names) {
			// Items are read again for every name because picking a folder shows a new picker with
			// that folder's entries.
			List<CharSequence> items = Arrays.asList(shadowOf(picker()).getItems());
			shadowOf(picker()).clickOnItem(items.indexOf(name));
			// Idling lets the next picker or the loaded list appear before the next name is looked
			// up.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ViewGroup samplesInScrollView() throws Exception {
		Activity activity = startDeployed();
		pick("Samples", "samples.txt");
		// The scroll view's only child is the container that holds one row per stimulus.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrollViewPresenter)).getChildAt(0);
	}

	private static ListView samplesInListView() throws Exception {
		// Written and committed before launch so the started activity finds the list-view setting.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("presenterViewType", String.valueOf(PresenterActivity.PRESENTER_LIST_VIEW)).commit();
		Activity activity = startDeployed();
		pick("Samples", "samples.txt");
		return activity.findViewById(R.id.listViewPresenter);
	}

	private static int icon(View button) {
		// Compares icons by the resource id the drawable was created from, such as
		// android.R.drawable.ic_media_play.
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	private static void tap(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MediaPlayer latestPlayer() {
		// Throws IndexOutOfBoundsException when no player has been created yet.
		return players.get(players.size() - 1);
	}

	/** The device can't open a stimulus whose WAV is gone: setDataSource throws. */
	private static void removeAudio(View button) {
		// The button's tag holds its SpeechStimulus, which gives the full path of the WAV.
		String path = ((SpeechStimulus) button.getTag()).getAudioFilename().full();
		assertTrue(new File(path).delete());
		// Deleting the file alone would not make the shadow player fail, so the same path is also
		// mapped to a FileNotFoundException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
				new FileNotFoundException(path));
	}

	/** Tap plays (icon to pause), a second tap pauses (icon back to play). */
	private MediaPlayer assertPlaysThenPauses(View button) {
		tap(button);
		// The player created by the first tap, since players is filled in creation order.
		MediaPlayer player = latestPlayer();
		assertTrue(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, icon(button));
		tap(button);
		assertFalse(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_play, icon(button));
		return player;
	}

	@Test
	public void firstStartUnpacksBundleThenSecondStartSkipsIt() throws Exception {
		File external = Environment.getExternalStorageDirectory();
		Activity activity = PresenterLauncher.launch();
		// At this point the unpacking task still waits in the paused executor, so the progress
		// dialog is showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		PresenterLauncher.finishBackgroundWork();
		assertFalse(progress.isShowing());
		ZipInputStream zip = new ZipInputStream(activity.getAssets().open("Stimuli.zip"));
		// Each entry of the bundled Stimuli.zip must exist under external storage: folders as
		// folders, files with the entry's size.
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			File unpacked = new File(external, entry.getName());
			assertTrue(entry.getName(), entry.isDirectory() ? unpacked.isDirectory() : unpacked.length() == entry.getSize());
		}
		// After unpacking, the picker opens at the base folder, which holds only Samples.
		assertArrayEquals(new CharSequence[] { "Samples" }, shadowOf(picker()).getItems());
		assertEquals("Select stimuli list file", shadowOf(picker()).getTitle());

		// The second launch finds the files already unpacked, so it makes no progress dialog,
		// queues no task and shows the picker at once.
		BaseActivity second = (BaseActivity) PresenterLauncher.launch();
		assertNull(second.progressDialog);
		assertFalse(PresenterLauncher.backgroundExecutor.hasQueuedTasks());
		assertTrue(picker().isShowing());
	}

	@Test
	public void rotationWhileUnpackingLeavesTheNewScreenToFinish() throws Exception {
		// The activity is built by class here rather than through launch, so the executor is
		// overridden directly.
		ShadowPausedAsyncTask.overrideExecutor(PresenterLauncher.backgroundExecutor);
		ActivityController<PresenterActivity> controller = Robolectric.buildActivity(PresenterActivity.class).setup();
		PresenterActivity destroyed = controller.get();
		// recreate destroys the first activity while its unpacking task is still queued.
		controller.recreate();
		PresenterLauncher.finishBackgroundWork();
		// When the task finishes, only the new activity shows the picker; the destroyed one never
		// created it.
		assertNull(shadowOf(destroyed).getDialogById(BaseActivity.DIALOG_SELECT_STIMULI_LIST_FILE));
		assertArrayEquals(new CharSequence[] { "Samples" }, shadowOf(picker()).getItems());
		assertTrue(picker().isShowing());
	}

	@Test
	public void pickerDescendsIntoFolderAndLoadsListFileWhileCancelLoadsNothing() throws Exception {
		PresenterActivity activity = (PresenterActivity) startDeployed();
		pick("Samples");
		assertArrayEquals(new CharSequence[] { "samples.txt" }, shadowOf(picker()).getItems());
		// Cancelling leaves no list file and no scroll view, so nothing is loaded.
		picker().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.presenterData.getStimuliListFile());
		assertNull(activity.findViewById(R.id.scrollViewPresenter));

		activity.showSelectStimuliListFileDialog();
		pick("Samples", "samples.txt");
		// Canonical files are compared so differing path spellings of the same file still match.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Stimuli/Samples/samples.txt").getCanonicalFile(),
				activity.presenterData.getStimuliListFile().getCanonicalFile());
		assertEquals(3, activity.presenterData.getSpeechStimuli().speechStimuli.size());
	}

	@Test
	public void listFileRulesMakeOneStimulusPerWavLine() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "rules");
		folder.mkdirs();
		File list = new File(folder, "list.txt");
		FileWriter writer = new FileWriter(list);
		// Traced: the % and # lines, the empty line and the blank line are skipped, hello.wav and
		// quiet.wav give stimuli and notes.mp3 does not, so 2.
		writer.write("% comment\n  # indented comment\n\n   \nhello.wav Hello there\nnotes.mp3 not audio\nquiet.wav\n");
		writer.close();

		ArrayList<SpeechStimulus> stimuli = new SpeechStimuli(list).speechStimuli;
		assertEquals(2, stimuli.size());
		String path = folder.getCanonicalPath();
		assertEquals(path + "/hello.wav", stimuli.get(0).getAudioFilename().full());
		// The image path is the WAV path with its extension replaced by .png.
		assertEquals(path + "/hello.png", stimuli.get(0).getImageFilename().full());
		assertEquals("Hello there", stimuli.get(0).getStimulusDescription().trim());
		assertEquals("quiet.wav", stimuli.get(1).getAudioFilename().filename());
		// With no description, the filename without extension in capitals is used: quiet.wav gives
		// QUIET.
		assertEquals("QUIET", stimuli.get(1).getStimulusDescription());

		// A list file that does not exist gives an empty list instead of an exception.
		assertTrue(new SpeechStimuli(new File(folder, "missing.txt")).speechStimuli.isEmpty());
	}

	@Test
	public void scrollViewShowsOneRowPerStimulus() throws Exception {
		ViewGroup rows = samplesInScrollView();
		assertEquals(3, rows.getChildCount());
		assertRow(rows.getChildAt(0), "tone_low.wav", "Low tone, 440 Hz");
		// The third row has no description in samples.txt, so it shows TONE_HIGH.
		assertRow(rows.getChildAt(2), "tone_high.wav", "TONE_HIGH");
	}

	@Test
	public void listViewAdapterGivesOneRowPerStimulus() throws Exception {
		ListView list = samplesInListView();
		assertEquals(3, list.getAdapter().getCount());
		// Passing null as the reusable view makes the adapter build a fresh row for index 1.
		assertRow(list.getAdapter().getView(1, null, list), "tone_mid.wav", "Middle tone, 660 Hz");
	}

	@Test
	public void scrollViewPlaysPausesResumesRefusesSecondRowAndFreesOnCompletion() throws Exception {
		ViewGroup rows = samplesInScrollView();
		View first = rows.getChildAt(0).findViewById(R.id.imageButtonTogglePlayback);
		View second = rows.getChildAt(1).findViewById(R.id.imageButtonTogglePlayback);
		View third = rows.getChildAt(2).findViewById(R.id.imageButtonTogglePlayback);
		removeAudio(third);
		// With its WAV gone, tapping the third row leaves the play icon in place.
		tap(third);
		assertEquals(android.R.drawable.ic_media_play, icon(third));

		MediaPlayer player = assertPlaysThenPauses(first);
		// In the scroll view, a tap after pausing resumes the same player.
		tap(first);
		assertTrue(player.isPlaying());

		int created = players.size();
		// While the first row plays, the second is refused with a toast and creates no player.
		tap(second);
		assertEquals("Playback already in progress", ShadowToast.getTextOfLatestToast());
		assertEquals(created, players.size());
		assertEquals(android.R.drawable.ic_media_play, icon(second));

		// Advancing DURATION ms reaches the end of the first stimulus, which resets its icon and
		// frees its player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
		assertFalse(player.isPlaying());
		assertEquals(android.R.drawable.ic_media_play, icon(first));
		tap(second);
		assertTrue(latestPlayer().isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, icon(second));
		// END shows the completed player was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void listViewPlaysThenPauses() throws Exception {
		ListView list = samplesInListView();
		View first = list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonTogglePlayback);
		MediaPlayer paused = assertPlaysThenPauses(first);
		// In the list view, a tap after pausing creates a new player and releases the paused one,
		// unlike the scroll view's resume.
		tap(first);
		assertTrue(latestPlayer().isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

		View third = list.getAdapter().getView(2, null, list).findViewById(R.id.imageButtonTogglePlayback);
		// Pausing first means the tap on the third row is not met with a playback already in
		// progress.
		tap(first);
		removeAudio(third);
		tap(third);
		assertEquals(android.R.drawable.ic_media_play, icon(third));
	}

	@Test
	public void menuReopensPickerFromBaseFolderAndExitEndsProcess() throws Exception {
		Activity activity = startDeployed();
		pick("Samples");
		// The menu reopens the picker at the base folder even after a descent into Samples.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.itemSelectStimuliListFile));
		assertArrayEquals(new CharSequence[] { "Samples" }, shadowOf(picker()).getItems());

		SecurityManager previous = System.getSecurityManager();
		final int[] status = { -1 };
		// The exit code is recorded and a SecurityException stops the exit, so the test process
		// keeps running.
		System.setSecurityManager(new SecurityManager() {
			// All other permission checks pass, so restoring the previous manager is allowed.
			@Override public void checkPermission(Permission permission) {}
			@Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
		});
		try {
			shadowOf(activity).clickMenuItem(R.id.itemExit);
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally so later tests run without this manager.
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
		// The exit item finishes the activity and exits with status 0.
		assertEquals(0, status[0]);
	}

	private static void assertRow(View row, String filename, String description) {
		assertEquals(filename, ((TextView) row.findViewById(R.id.textViewStimulusFilename)).getText().toString());
		assertEquals(description, ((TextView) row.findViewById(R.id.textViewStimulusDescription)).getText().toString().trim());
		ImageView spectrogram = row.findViewById(R.id.imageStimulusSpectrogram);
		// Every row's spectrogram is a bitmap 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) spectrogram.getDrawable()).getBitmap().getWidth());
		assertEquals(android.R.drawable.ic_media_play, icon(row.findViewById(R.id.imageButtonTogglePlayback)));
	}
}
