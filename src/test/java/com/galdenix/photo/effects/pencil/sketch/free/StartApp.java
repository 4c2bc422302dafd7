/*
 * Runs the launcher activity under Robolectric and answers its requests the way the host would.
 * Gallery, registered under the media authority, answers every query with the photo path, and tap
 * answers pick and camera requests from that same file. A session is launch, then one tap per
 * token, each ending in settle, which idles the main looper until the progress dialog closes.
 * report prints what appeared since its last call, using static counters into Robolectric's lists.
 * launch sets the static Gallery.file that tap reads, so launch must come first.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start: runs the app in Robolectric and does the host's part, as a user would.
 * It is left out of the plain test run; the tests use its steps too.
 * mvn test -Dtest=StartApp -Dphoto=FILE -Dtaps=browse,No,sketch_2,saveImage
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Stand-in for the host's gallery: every MediaStore query answers one row whose
	 * DATA column is the photo file.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by launch; while it is null, tap leaves pick and camera requests unanswered and
		 * query returns a row holding null.
		 */
		static String file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { file });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * How many toasts, dialogs and log items report has printed so far; dialogs and logs are
	 * indexes into Robolectric's lists.
	 */
	private static int toasts, dialogs, logs;

	/** Starts the activity that the manifest names for MAIN/LAUNCHER, with photo as the gallery's file. */
	static MainSketchMeActivity launch(String photo) throws Exception {
		Gallery.file = photo;
		// Registers the provider under the authority media, so the content uri that tap hands back
		// resolves here.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		Application app = RuntimeEnvironment.getApplication();
		// The MAIN/LAUNCHER activity is looked up through the package manager, and the cast below
		// fails if it is any class other than MainSketchMeActivity.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start and resume until it is visible.
		MainSketchMeActivity activity = (MainSketchMeActivity) Robolectric.buildActivity(type, main)
				.setup().get();
		settle(activity);
		return activity;
	}

	/** Does what a user would for one token of -Dtaps, then waits for the app's work. */
	static void tap(MainSketchMeActivity activity, String token) {
		// Strips a menu: prefix and looks the token up as an id name; getIdentifier gives 0 when
		// no id has that name, which sends a plain word to clickWord.
		int id = activity.getResources().getIdentifier(token.replaceFirst("^menu:", ""), "id",
				activity.getPackageName());
		if (token.equals("back")) {
			// Back is sent as a down key event followed by an up key event.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (token.startsWith("menu:")) {
			activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		} else if (token.startsWith("brightness:")) {
			SeekBar slider = (SeekBar) activity.findViewById(R.id.brightness);
			SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
			drag.onStartTrackingTouch(slider);
			// substring(11) skips the eleven characters of brightness:, and the start and stop
			// callbacks around setProgress make the change look like a drag.
			slider.setProgress(Integer.parseInt(token.substring(11)));
			drag.onStopTrackingTouch(slider);
		} else if (id != 0) {
			activity.findViewById(id).performClick();
		} else {
			clickWord(activity, token);
		}
		settle(activity);
		// Only the next pending request for a result is looked at, so each tap answers at most
		// one.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		String action = request == null ? null : request.intent.getAction();
		if (Gallery.file != null && Intent.ACTION_PICK.equals(action)) {
			// Answers the pick with a content uri on the media authority, which Gallery answers
			// with the photo path.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			settle(activity);
		} else if (Gallery.file != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			// The camera, given no EXTRA_OUTPUT, answers with its photo as a bitmap.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", BitmapFactory.decodeFile(Gallery.file)));
			settle(activity);
		}
	}

	/** Taps the dialog button, or else the view, that shows the word. */
	private static void clickWord(Activity activity, String word) {
		// Searches the showing alert dialogs from newest to oldest, trying the negative button and
		// then the positive one.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
				for (int which = DialogInterface.BUTTON_NEGATIVE; which <= DialogInterface.BUTTON_POSITIVE; which++) {
					TextView button = ((AlertDialog) shown.get(i)).getButton(which);
					if (button != null && word.contentEquals(button.getText())) {
						button.performClick();
						return;
					}
				}
			}
		}
		// When no dialog button matches, the first view in the window whose text is exactly the
		// word is clicked; if there is none, the tap fails.
		View view = find(activity.getWindow().getDecorView(), word);
		if (view == null) {
			throw new IllegalArgumentException("Nothing shows " + word);
		}
		view.performClick();
	}

	private static View find(View view, String word) {
		// Searches depth-first in child order, and the first TextView whose text equals the word
		// is returned; buttons count, since a Button is a TextView.
		if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the app's background task has shown its result. */
	static void settle(MainSketchMeActivity activity) {
		// Waits at most 120 seconds; a progress dialog still showing after that is left showing.
		long end = System.currentTimeMillis() + 120000;
		// Idles once up front so posted work runs even when no progress dialog is showing.
		shadowOf(Looper.getMainLooper()).idle();
		while (activity.progress.isShowing() && System.currentTimeMillis() < end) {
			try {
				// The short sleep lets the background task post its result to the main looper.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again after the exception is caught.
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Prints what the user has been shown since the last call. */
	static void report(MainSketchMeActivity activity) {
		// Prints only the latest toast, even if several were shown since the last call.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks only the dialogs shown since the last call, and the index also moves past dialogs
		// that are not alerts.
		for (; dialogs < shown.size(); dialogs++) {
			if (shown.get(dialogs) instanceof AlertDialog) {
				AlertDialog dialog = (AlertDialog) shown.get(dialogs);
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " - "
						+ shadowOf(dialog).getMessage());
			}
		}
		Intent started;
		// Drains the started-activity queue, so a later getNextStartedActivity sees only newer
		// starts.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("  started: " + started.getAction() + " " + started.getData() + " "
					+ started.getType() + (started.hasExtra(Intent.EXTRA_INTENT) ? " chooser for "
					+ started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : ""));
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem item = items.get(logs);
			// Only log items with the two ad tags are printed.
			if (item.tag.equals("MobileCore") || item.tag.equals("StartApp")) {
				System.out.println("  ad: " + item.tag + " " + item.msg);
			}
		}
		if (activity.isFinishing()) {
			System.out.println("  finished");
		}
	}

	@Test
	public void run() throws Exception {
		String photo = System.getProperty("photo");
		// The path is made absolute before it goes into the Gallery row.
		MainSketchMeActivity activity = launch(photo == null ? null : new File(photo).getAbsolutePath());
		System.out.println("> start");
		report(activity);
		// With no taps property, the empty default splits into one empty token, which the check
		// below skips; tokens are trimmed of spaces.
		for (String token : System.getProperty("taps", "").split(",")) {
			if (!token.trim().isEmpty()) {
				System.out.println("> " + token.trim());
				tap(activity, token.trim());
				report(activity);
			}
		}
		View screen = activity.getWindow().getDecorView();
		// Draws the whole window into a bitmap of the window's size and writes it as a PNG to
		// target/screen.png, relative to the working directory.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
