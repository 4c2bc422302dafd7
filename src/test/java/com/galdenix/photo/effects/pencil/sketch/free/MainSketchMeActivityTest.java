/*
 * Drives the launcher activity through StartApp's launch, tap and settle steps, then checks what a
 * user would see or cause: the bitmap in detectedImage, toasts, dialogs, started intents, saved
 * files and log lines. Each test launches its own activity. The photo helper writes the picture
 * that the gallery provider hands out, and loaded ends with that picture on screen. Effects finish
 * in background work, so a direct call on the activity is followed by settle before its result is
 * read.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** One test a job, driving the activity as the app joins it, through the launcher's steps. */
@RunWith(RobolectricTestRunner.class)
public class MainSketchMeActivityTest {

	/**
	 * Writes a flat-colour PNG to one fixed cache path, so each call replaces the last file;
	 * launch gives this path to the gallery.
	 */
	private static File photo(int width, int height, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Starts the app with a flat photo, picked from the gallery. */
	private static MainSketchMeActivity loaded(int color) throws Exception {
		// Because a photo path is set, tap answers the pick that browse starts with an OK result
		// and settles until the picture shows.
		MainSketchMeActivity activity = StartApp.launch(photo(40, 30, color).getPath());
		StartApp.tap(activity, "browse");
		return activity;
	}

	private static Bitmap shown(MainSketchMeActivity activity) {
		// Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) activity.detectedImage.getDrawable()).getBitmap();
	}

	/**
	 * Counts log items whose message equals the text exactly, whatever their tag, over everything
	 * logged so far.
	 */
	private static int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	private static void assertStarted(Activity activity, String uri) {
		// Takes the next intent off the started-activity queue, so consecutive calls check
		// consecutive starts in order.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(uri, started.getDataString());
	}

	@Test
	public void startShowsControlsFontSliderAdsAndPromo() throws Exception {
		// With a null photo, pick and camera requests go unanswered and no picture is loaded.
		MainSketchMeActivity activity = StartApp.launch(null);
		for (int id : new int[] { R.id.browse, R.id.camera, R.id.saveImage, R.id.shareImage, R.id.restoreImage }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		Button sketch6 = (Button) activity.findViewById(R.id.sketch_6);
		// The button's typeface differs from a plain TextView's default, so the button has a font
		// of its own.
		assertNotEquals(new TextView(activity).getTypeface(), sketch6.getTypeface());
		assertEquals(View.INVISIBLE, activity.brightness.getVisibility());
		// Both ad start-up lines must appear exactly once.
		assertEquals(1, logged("init PRODUCTION [STICKEEZ, INTERSTITIAL, DIRECT_TO_MARKET, NATIVE_ADS]"));
		assertEquals(1, logged("init"));
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(promo.isShowing());
		assertEquals("Steamy foggy window", shadowOf(promo).getTitle().toString());
	}

	@Test
	public void promoYesOpensStorePageAndNoDismisses() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// When no id has the token's name, tap falls back to the buttons of the showing dialog.
		StartApp.tap(activity, "No");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A fresh launch brings the promo back for the second answer.
		activity = StartApp.launch(null);
		StartApp.tap(activity, "Yes");
		assertStarted(activity, "market://details?id=com.example.steamwindow");
	}

	@Test
	public void pickedPhotoIsShrunkScaledAndShown() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(photo(40, 30, Color.RED).getPath());
		// Clicking directly instead of through tap leaves the pick request for the test to answer
		// by hand.
		activity.findViewById(R.id.browse).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// receiveResult below sends the answer back with this request code.
		assertEquals(11, pick.requestCode);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A cancelled pick must load nothing and leave editing off.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(activity.detectedImage);
		assertFalse(activity.editable);

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Default screen 320x470 at density 1: bounds 310x370; a landscape photo that fits them
		// gets five sixths of each bound.
		assertEquals(258, shown(activity).getWidth());
		assertEquals(308, shown(activity).getHeight());
		// Scaling keeps the flat colour.
		assertEquals(Color.RED, shown(activity).getPixel(5, 5));
		assertEquals(View.VISIBLE, activity.brightness.getVisibility());
		assertTrue(activity.editable);
	}

	@Test
	public void cameraThumbnailIsShown() throws Exception {
		// A portrait photo; tap answers the capture request with the decoded photo in the data
		// extra.
		MainSketchMeActivity activity = StartApp.launch(photo(30, 40, Color.BLUE).getPath());
		StartApp.tap(activity, "camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(Color.BLUE, shown(activity).getPixel(5, 5));
	}

	@Test
	public void shrinkSamplesByTheLargerCeilingRatio() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// ShrinkBitmap is private, so the test reaches it by reflection with a path and the two
		// bounds.
		Method shrink = MainSketchMeActivity.class.getDeclaredMethod("ShrinkBitmap", String.class, int.class, int.class);
		shrink.setAccessible(true);
		// widthRatio ceil(1240/310) = 4, heightRatio ceil(740/370) = 2: sampled by 4.
		Bitmap bitmap = (Bitmap) shrink.invoke(activity, photo(1240, 740, Color.GREEN).getPath(), 310, 370);
		// 1240 / 4 = 310 and 740 / 4 = 185.
		assertEquals(310, bitmap.getWidth());
		assertEquals(185, bitmap.getHeight());
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp-xhdpi")
	public void boundsRoundTheMarginsToWholePixels() throws Exception {
		// xhdpi has density 2, so the 540x960 dp screen is 1080x1920 px.
		MainSketchMeActivity activity = StartApp.launch(null);
		// 1080 - 20: twice the 10 px taken from the width at density 1, where 320 becomes 310.
		assertEquals(1060, activity.width);
		// 1920 - 200: twice the 100 px taken from the height at density 1, where 470 becomes 370.
		assertEquals(1720, activity.height);
	}

	@Test
	public void effectSaveShareRestoreBeforePhotoOnlyHint() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		for (int control : new int[] { R.id.sketch_1, R.id.saveImage, R.id.shareImage, R.id.restoreImage }) {
			// The toasts and the browse animation are reset each round, so the checks see only
			// this click.
			ShadowToast.reset();
			activity.browse.clearAnimation();
			activity.findViewById(control).performClick();
			assertEquals("Please first upload an image from gallery or take a photo.", ShadowToast.getTextOfLatestToast());
			assertSame(activity.shakeAnim, activity.browse.getAnimation());
		}
		// Settling first lets any work the clicks started finish before the test checks that
		// nothing was started or produced.
		StartApp.settle(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.affected);
	}

	@Test
	public void sketchButtonsShowTheirEffects() throws Exception {
		MainSketchMeActivity activity = loaded(Color.rgb(200, 120, 40));
		// On a flat photo: pencil sketches are white, coloured emboss 190, engrave 95, emboss 127,
		// and the mix embosses a white sketch to 190.
		int[] expected = { 255, 255, 190, 95, 127, 190 };
		// tap settles after each effect, so the shown bitmap is the finished result and must be
		// the very object held in affected.
		for (int i = 0; i < 6; i++) {
			StartApp.tap(activity, "sketch_" + (i + 1));
			assertSame(activity.affected, shown(activity));
			assertEquals(Color.rgb(expected[i], expected[i], expected[i]), shown(activity).getPixel(10, 10));
			// After the second effect the latest dialog is the promo again.
			if (i == 1) {
				assertEquals("Steamy foggy window", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			}
		}
	}

	@Test
	public void otherEffectsShowTheirResult() throws Exception {
		MainSketchMeActivity activity = loaded(Color.rgb(200, 120, 40));
		// A direct call, so settle is needed before the result is read.
		activity.etintImage();
		StartApp.settle(activity);
		assertEquals(Color.rgb(108, 128, 245), shown(activity).getPixel(3, 3));
		activity.applyBlackFilter();
		StartApp.settle(activity);
		// affectedBright must be as wide as the shown picture.
		assertEquals(shown(activity).getWidth(), activity.affectedBright.getWidth());
		assertEquals(Color.WHITE, shown(activity).getPixel(3, 3));
		activity.applyFleaEffect();
		StartApp.settle(activity);
		assertSame(activity.affected, shown(activity));
		assertEquals(Color.WHITE, shown(activity).getPixel(3, 3));
	}

	@Test
	public void brightnessShiftsTheBaselineAndClamps() throws Exception {
		MainSketchMeActivity activity = loaded(Color.rgb(240, 100, 10));
		StartApp.tap(activity, "brightness:80");
		// Progress 80 is 30 above the baseline of 50, so each channel gains 30: 240 clamps at 255,
		// 100 becomes 130 and 10 becomes 40.
		assertEquals(Color.rgb(255, 130, 40), shown(activity).getPixel(3, 3));
		StartApp.tap(activity, "brightness:20");
		// Progress 20 takes 30 from the photo, not from the last result: 210, 70, and 10 - 30
		// clamps to 0.
		assertEquals(Color.rgb(210, 70, 0), shown(activity).getPixel(3, 3));
	}

	@Test
	public void saveWritesTheShownPicture() throws Exception {
		MainSketchMeActivity activity = loaded(Color.rgb(200, 120, 40));
		// Engrave turns the flat photo grey 95, so the saved file can be told apart from the plain
		// photo.
		StartApp.tap(activity, "sketch_4");
		StartApp.tap(activity, "saveImage");
		assertEquals("Image Saved Successfully in SDCARD/PhotoSketch Folder", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "PhotoSketch").listFiles();
		// The folder holds exactly one file, the one just saved.
		assertEquals(1, saved.length);
		assertEquals(Color.rgb(95, 95, 95), BitmapFactory.decodeFile(saved[0].getPath()).getPixel(3, 3));
	}

	@Test
	public void shareSendsTheSavedFileAndShowsInterstitial() throws Exception {
		MainSketchMeActivity activity = loaded(Color.RED);
		StartApp.tap(activity, "shareImage");
		// Share starts a chooser whose EXTRA_INTENT carries the SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		assertEquals("file", file.getScheme());
		// The streamed file is a PNG of the shown picture, still red.
		assertEquals(Color.RED, BitmapFactory.decodeFile(file.getPath()).getPixel(3, 3));
		assertEquals(1, logged("showAd"));
	}

	@Test
	public void restoreShowsThePhotoAgain() throws Exception {
		MainSketchMeActivity activity = loaded(Color.RED);
		// Restore must undo both an effect and a brightness change.
		StartApp.tap(activity, "sketch_5");
		StartApp.tap(activity, "brightness:90");
		StartApp.tap(activity, "restoreImage");
		// The shown bitmap is the static orginal object itself, the slider is back at 50 and no
		// effect result is kept.
		assertSame(MainSketchMeActivity.orginal, shown(activity));
		assertEquals(50, activity.brightness.getProgress());
		assertNull(activity.affected);
	}

	@Test
	public void everyFifthClickShowsInterstitial() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// No photo is loaded, yet these clicks still count toward the interstitial.
		for (int i = 1; i <= 4; i++) {
			StartApp.tap(activity, "sketch_2");
		}
		assertEquals(0, logged("showInterstitial"));
		// The fifth click is the first one to show it.
		StartApp.tap(activity, "sketch_2");
		assertEquals(1, logged("showInterstitial"));
	}

	@Test
	public void backShowsOfferWallAndExitDialogAfterAnEffect() throws Exception {
		MainSketchMeActivity activity = loaded(Color.RED);
		// With no effect applied, back shows only an interstitial and the activity stays open.
		StartApp.tap(activity, "back");
		assertTrue(logged("showInterstitial") > 0);
		assertFalse(activity.isFinishing());

		StartApp.tap(activity, "sketch_4");
		StartApp.tap(activity, "back");
		// After an effect, back first asks with an Exit dialog.
		assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		StartApp.tap(activity, "Save");
		assertEquals("Image Saved Successfully in SDCARD/PhotoSketch Folder", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDiscardFinishesWithoutSaving() throws Exception {
		MainSketchMeActivity activity = loaded(Color.RED);
		StartApp.tap(activity, "sketch_4");
		StartApp.tap(activity, "back");
		// Discard finishes the activity, and no toast at all is shown.
		StartApp.tap(activity, "Discard");
		assertTrue(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuItemsShowOfferWall() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// Each menu item logs one more interstitial.
		StartApp.tap(activity, "menu:top_apps");
		assertEquals(1, logged("showInterstitial"));
		StartApp.tap(activity, "menu:support");
		assertEquals(2, logged("showInterstitial"));
	}

	@Test
	public void layoutLinksOpenTheirStorePages() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// Each text is found by searching the layout's views, and each link starts an ACTION_VIEW
		// store page.
		StartApp.tap(activity, "Slide to unlock");
		assertEquals("iPhone 5S slide to unlock!!", ShadowToast.getTextOfLatestToast());
		assertStarted(activity, "market://details?id=com.example.lockscreen");
		StartApp.tap(activity, "Photo studio");
		assertStarted(activity, "market://details?id=com.example.photostudio");
		StartApp.tap(activity, "Air horn");
		assertStarted(activity, "market://details?id=com.example.airhorn");
		StartApp.tap(activity, "Steamy window");
		assertStarted(activity, "market://details?id=com.example.steamwindow");
		// Across the four links, one showAd and two showInterstitial lines are logged.
		assertEquals(1, logged("showAd"));
		assertEquals(2, logged("showInterstitial"));
	}

	@Test
	public void initialPromoClearsFirstRun() throws Exception {
		MainSketchMeActivity activity = StartApp.launch(null);
		// Showing the first-run promo must store firstrun as false in the PREFERENCE preferences.
		activity.showIntialAppPromoDialog();
		assertFalse(activity.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).getBoolean("firstrun", true));
	}
}
