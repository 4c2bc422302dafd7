/*
 * Turns a photo from the gallery or camera into pencil-sketch, emboss, engrave and mixed
 * renderings, adjusts the result's brightness with a seek bar, and saves or shares it as a PNG. A
 * loaded image is scaled to the screen area measured in onCreate and stored in the static orginal
 * field. Each effect reads orginal on an AsyncTask, writes its output to affected, and on the UI
 * thread makes that output the base (affectedBright) the brightness bar works from. One click
 * listener routes every button, and effect, save, share and restore act only after a load sets
 * editable. Ad interstitials and store-promotion dialogs are mixed into clicks, back presses and
 * menu items.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.UserProperties;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

public class MainSketchMeActivity extends Activity {

	ImageView browse, cameraCapture, shareImage, saveImage;
	Animation shakeAnim;
	/**
	 * Scaled source image that effects, restore and the save fallback read. Being static, it is
	 * shared by every instance of this activity in the same process.
	 */
	static Bitmap orginal;
	ImageView detectedImage;
	Button sketch1, sketch2, sketch3, sketch4, sketch5, sketch6;
	SeekBar brightness;
	/**
	 * affected holds the latest effect or brightness output. Save and share prefer it, and while
	 * it is non-null the back key asks to save. affectedBright is the base the brightness task
	 * reads, reset to each new effect result or to orginal.
	 */
	Bitmap affectedBright, tempBitmap, affected;
	ImageView restoreImage;
	ProgressDialog progress;
	Animation imageClick;
	/**
	 * Stays false until onActivityResult finishes loading an image. Only then do the effect, save,
	 * share and restore buttons run.
	 */
	boolean editable = false;
	/**
	 * Pixel area available for the picture, filled in by onCreate. It serves both as the decode
	 * bound in ShrinkBitmap and as the scale target for orginal.
	 */
	int height = 0, width = 0;
	RelativeLayout imageContainer;
	private final String DEV_HASH = "YOUR_MOBILECORE_DEV_HASH";
	/**
	 * click counts presses routed through onClick. clickYes starts true and is cleared only by the
	 * rate dialog's positive button; while it is true, browsing and the radius-32 sketch show the
	 * promo dialog.
	 */
	private int click;
	private boolean clickYes;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		Display display = getWindowManager().getDefaultDisplay();
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds the dp margins to the nearest pixel. With density
		// 2.0 on a 720x1280 display, 10dp becomes 20px and 100dp becomes 200px, giving width 700
		// and height 1080.
		width = display.getWidth();
		width = width - (int)(10*scale+0.5f);
		height = display.getHeight() - (int)(100*scale+0.5f);

		imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);

		UserProperties user = new UserProperties()
		.setGender(UserProperties.Gender.FEMALE)
		.setAgeRange(UserProperties.AgeRange._18_24);

		// The ad library must be initialised here before showMobileCoreOfferWall or
		// showMobileCoreStickeez is called by later clicks, key presses or menu items.
		MobileCore.init(this, DEV_HASH, user, MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNITS.INTERSTITIAL,
				MobileCore.AD_UNITS.DIRECT_TO_MARKET,
				MobileCore.AD_UNITS.NATIVE_ADS);

		// startAppAd is created here because showStartAppInterstitials, called on share and promo
		// clicks, dereferences it.
		StartAppSDK.init(this, STARTAPP_DEV_ID, STARTAPP_APP_ID);
		startAppAd = new StartAppAd(this);
		StartAppAd.showSplash(this, savedInstanceState);
		

		click = 0;
		clickYes = true;
		browse = (ImageView) findViewById(R.id.browse);
		cameraCapture = (ImageView) findViewById(R.id.camera);
		saveImage = (ImageView) findViewById(R.id.saveImage);
		shareImage = (ImageView) findViewById(R.id.shareImage);
		restoreImage = (ImageView) findViewById(R.id.restoreImage);
		sketch1 = (Button) findViewById(R.id.sketch_1);
		sketch2 = (Button) findViewById(R.id.sketch_2);
		sketch3 = (Button) findViewById(R.id.sketch_3);
		sketch4 = (Button) findViewById(R.id.sketch_4);
		sketch5 = (Button) findViewById(R.id.sketch_5);
		sketch6 = (Button) findViewById(R.id.sketch_6);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_fast);
		imageClick = AnimationUtils.loadAnimation(this, R.anim.image_click);

		((TextView) findViewById(R.id.sketch_1)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.sketch_2)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.sketch_3)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.sketch_4)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.sketch_5)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));
		((TextView) findViewById(R.id.sketch_6)).setTypeface(Typeface
				.createFromAsset(getAssets(), "sketchy.ttf"));

		// Runs on every creation of the activity, so the promotion dialog appears at each launch
		// and after each recreation.
		showAppPromoDialogNew();

		browse.setOnClickListener(onClick);
		cameraCapture.setOnClickListener(onClick);
		sketch1.setOnClickListener(onClick);
		sketch2.setOnClickListener(onClick);
		sketch3.setOnClickListener(onClick);
		sketch4.setOnClickListener(onClick);
		sketch5.setOnClickListener(onClick);
		sketch6.setOnClickListener(onClick);
		saveImage.setOnClickListener(onClick);
		shareImage.setOnClickListener(onClick);
		restoreImage.setOnClickListener(onClick);
		
		// One progress dialog is shared by all background tasks: each shows it in onPreExecute and
		// dismisses it in onPostExecute.
		progress = new ProgressDialog(this);
		progress.setMessage("Processing...");

		brightness = (SeekBar) findViewById(R.id.brightness);
		brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Brightness is applied only when the finger lifts, so one pixel pass runs per
				// drag. The programmatic setProgress(50) calls elsewhere do not reach this
				// callback, so resetting the bar does not recompute anything.
				changeBrightness(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}
	/**
	 * The positive button opens the store page and clears clickYes, which stops the promo dialog
	 * that browse and the radius-32 sketch would otherwise show.
	 */
	private void showRateAppDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("Rate Us")
		.setMessage("Thanks for using our app. Do you like our app and want to give us a good rating on google play?")
		.setPositiveButton("Yeah;-)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				rateApp();
				clickYes = false;
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	/**
	 * Shows the promotion dialog with both buttons sharing one listener. The button is restyled
	 * after show() because AlertDialog creates its buttons during show, so getButton would return
	 * null before that.
	 */
	private void showAppPromoDialogNew() {

		// The "Yes" label sits on the negative button and opens the store page
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.example.steamwindow"));
					startActivity(intent);
					break;
				}
			}
		};
		
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		customBuilder.setTitle("Steamy foggy window");
		customBuilder.setIcon(R.drawable.steamy);
		customBuilder
				.setMessage(
						"Check out this easy to use amazing steam on you phone. Clear it and use it to make amazing art paintings. Its FREE!")
				.setPositiveButton("No", dialogClickListener)
				.setNegativeButton("Yes", dialogClickListener);
		AlertDialog dialog = customBuilder.create();
		dialog.show();
		
		Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16)
			b.setBackground(getResources().getDrawable(R.drawable.custom_button));
		else
			b.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
	}
	
	private void rateApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.pencilsketch"));
		startActivity(intent);
	}
	
	/**
	 * Reads the firstrun flag, which defaults to true, and writes false the first time it is found
	 * true. Every later call therefore reads false, and no dialog is shown either way.
	 */
	public void showIntialAppPromoDialog() {

		boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
				.getBoolean("firstrun", true);

		if (firstrun) {
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
					.putBoolean("firstrun", false).commit();
		}
	}

	/**
	 * Shows a toast, opens a store listing, then shows an interstitial over it.
	 */
	public void onAdClicked(View v) {
		Toast.makeText(this, "iPhone 5S slide to unlock!!", Toast.LENGTH_LONG)
				.show();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.lockscreen"));
		startActivity(intent);
		showMobileCoreOfferWall();
	}

	public void onTopAppsClicked(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.photostudio"));
		startActivity(intent);
	}
	public void onPromoClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.airhorn"));
		startActivity(intent);
	}

	/**
	 * Browse and camera work without an image. Every other button falls into the editable check,
	 * so before a load they only show a toast and shake the browse button.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			click++;
			// Every fifth click shows an interstitial
			if(click%5==0){
				showMobileCoreOfferWall();
			}
			v.startAnimation(imageClick);

			if (v.getId() == browse.getId()) {
				final Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request codes 11 (gallery) and 22 (camera) are the values onActivityResult
				// checks for.
				startActivityForResult(i, 11);
				if(clickYes){				
					showAppPromoDialogNew();			
				}
			} else if (v.getId() == cameraCapture.getId()) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 22);
			} else if (editable) {
				if (v.getId() == sketch1.getId()) {
					setGrayEffect();
				} else if (v.getId() == sketch2.getId()) {
					// The second sketch button uses blur radius 32; the mix filter uses 10 and the
					// flea effect uses 8.
					setSketchEffect(32);
				} else if (v.getId() == saveImage.getId()) {
					saveImageToSdCard(true);
				} else if (v.getId() == shareImage.getId()) {
					shareImage();
					showStartAppInterstitials();
				} else if (v.getId() == restoreImage.getId()) {
					if (detectedImage != null) {
						// Restoring drops affected, so a later save falls back to orginal and the
						// back key stops asking to save. The bar returns to its neutral 50.
						detectedImage.setImageBitmap(orginal);
						affected = null;
						affectedBright = orginal;
						brightness.setProgress(50);
						System.gc();
					}
				} else if (v.getId() == sketch3.getId()) {
					setColoredEmbossEffect();
				} else if (v.getId() == sketch4.getId()) {
					setEngraveEffect();
				} else if (v.getId() == sketch5.getId()) {
					setEmbosseEffect();
				} else if (v.getId() == sketch6.getId()) {
					setMixFilter();
				}
			} else {
				// Reached for any effect, save, share or restore press made before an image has
				// loaded.
				Toast.makeText(MainSketchMeActivity.this,"Please first upload an image from gallery or take a photo.", Toast.LENGTH_LONG).show();
				browse.startAnimation(shakeAnim);
			}
		}
	};

	/**
	 * Resolves a content URI to a file path by querying the MediaStore DATA column and reading the
	 * first row. ShrinkBitmap then decodes that path.
	 */
	public static String selectedImagePath(Context context, Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// An interstitial is shown on every back release, before the save prompt is built.
			showMobileCoreOfferWall();
			
			if (affected != null) {

				AlertDialog.Builder alertBuider = new AlertDialog.Builder(this);
				alertBuider
				.setMessage("Do you want to save the changes before exit?");
				alertBuider.setTitle("Exit");
				alertBuider.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								// saveImageToSdCard returns its path even when writing fails,
								// after deleting the partial file, so this existence check is what
								// decides whether the activity closes.
								if (new File(saveImageToSdCard(true)).exists())
									finish();

							}
						});
				alertBuider.setNegativeButton("Discard",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								finish();

							}
						});

				alertBuider.create();
				alertBuider.show();
			} else {
				showMobileCoreOfferWall();
			}
			// Returning true consumes the back key, so the activity finishes only through the Save
			// or Discard buttons. With no effect result, back shows the interstitial and the
			// activity stays open.
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	private void showMobileCoreOfferWall() {

		// Shows an interstitial, then asks the library to refresh its offers for the next call.
		MobileCore.showInterstitial(this, null);
		MobileCore.refreshOffers();

	}

	private void showMobileCoreStickeez() {
		if (MobileCore.isStickeeReady()) {
			MobileCore.showStickee(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Gallery (11) and camera (22) results take the same path: the image is read back as a
			// file path from MediaStore and decoded at reduced size. A camera result without a URI
			// carries its photo as a small bitmap in the "data" extra instead.
			if ((requestCode == 11 || requestCode == 22)
					&& resultCode == Activity.RESULT_OK) {

				// A camera result without a URI carries a bitmap in its "data" extra. Otherwise
				// the path is decoded and subsampled to roughly the width by height area.
				Bitmap bm = data.getData() == null
						? data.getParcelableExtra("data") : ShrinkBitmap(
						selectedImagePath(getApplicationContext(), data),
						width, height);

				if (bm.getWidth() > bm.getHeight()) {
					// Each axis is sized on its own: the target if the bitmap is larger on that
					// axis, otherwise five sixths of it. With width 700, a 1000px-wide bitmap
					// becomes 700 and a 400px-wide one becomes 583, so small images are enlarged.
					orginal = Bitmap.createScaledBitmap( bm,
							bm.getWidth() > width ? width: width*5/6,
							bm.getHeight() > height ? height: height*5/6, true);
				} else {
					orginal = Bitmap.createScaledBitmap( bm,
							bm.getWidth() > width ? width: width*5/6,
							bm.getHeight() > height ? height: height*5/6, true);
				}
				try {
					// The image view is created and added to the container only on the first load.
					// Later loads reuse the same view.
					if(detectedImage == null){
						detectedImage = new ImageView(this);
						detectedImage.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						imageContainer.addView(detectedImage);
						detectedImage = (ImageView) imageContainer.getChildAt(0);
					}

					detectedImage.setImageBitmap(orginal);
					// The previous effect bitmap is recycled before being dropped, and the decoded
					// bm after the scaled copy exists, to release pixel memory before the next
					// effect allocates.
					if (affected != null)
						affected.recycle();
					affected = null;
					affectedBright = orginal;
					bm.recycle();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (brightness.getVisibility() != View.VISIBLE) {
					brightness.setVisibility(View.VISIBLE);
				}

				// 50 is the bar's neutral point, since changeBrightness subtracts 50. editable is
				// set last, so a failure anywhere above leaves it unchanged and shows the error
				// toast instead.
				brightness.setProgress(50);
				editable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "The image could not be loaded.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_options_menu, menu);
		return true;
	}

	/**
	 * Both custom menu items show the interstitial. Any other item goes to the default handler,
	 * whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.top_apps:
			showMobileCoreOfferWall();
			break;

		case R.id.support:
			showMobileCoreOfferWall();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions, and the second decodes with
	 * inSampleSize set to the larger rounded-up ratio. For 3000x4000 into 700x1080 the ratios are
	 * ceil(4.29)=5 and ceil(3.70)=4, so 5 is requested, which the decoder may round down to a
	 * power of two. If neither ratio exceeds 1, the file is decoded at full size.
	 */
	private Bitmap ShrinkBitmap(String file, int width, int height) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, bmpFactoryOptions);

		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) height);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) width);
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bmpScaled = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		return bmpScaled;
	}

	/**
	 * Builds a 3x3 kernel that is zero except for -2 at the top-left cell and 2 at the centre,
	 * with Factor 1 and Offset 95, and applies it to orginal. classicEmboss uses the same kernel.
	 */
	public Bitmap engrave() {
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.setAll(0);
		convMatrix.Matrix[0][0] = -2;
		convMatrix.Matrix[1][1] = 2;
		convMatrix.Factor = 1;
		convMatrix.Offset = 95;
		return ConvolutionMatrix.computeConvolution3x3(orginal, convMatrix);
	}

	void setEngraveEffect() {
		// All effect tasks follow the same pattern. The work reads orginal and assigns affected
		// off the UI thread. onPostExecute then shows the result, makes it the brightness base and
		// recentres the bar, so brightness always starts from the fresh effect.
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}
			@Override
			protected Bitmap doInBackground(Void... voids) {
				affected = engrave();
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * The kernel weights sum to zero (four corners of -1 against a centre of 4) and are paired
	 * with Offset 127.
	 */
	public Bitmap emboss() {
		double[][] EmbossConfig = new double[][] { { -1, 0, -1 },
				{ 0, 4, 0 }, { -1, 0, -1 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(EmbossConfig);
		convMatrix.Factor = 1;
		convMatrix.Offset = 127;
		return ConvolutionMatrix.computeConvolution3x3(orginal, convMatrix);
	}

	void setEmbosseEffect() {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				affected = emboss();
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * Builds a colour matrix that multiplies red, green and blue by brt and leaves alpha alone.
	 * With brt 2, a channel of 100 becomes 200 and one of 150 saturates at 255.
	 */
	public static ColorMatrix BrightnessMatrix(float brt) {
		float[] Array = { brt, 0, 0, 0, 0, 0, brt, 0, 0, 0, 0, 0, brt, 0, 0,
				0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
		return new ColorMatrix(Array);
	}

	/**
	 * Draws src onto a new ARGB_8888 bitmap of the same size through a paint carrying the
	 * colour-matrix filter, so the filter is applied to every pixel in a single draw.
	 */
	public static Bitmap ApplyEffects(Bitmap src, ColorMatrix colorMa) {
		Bitmap bmp = null;
		ColorMatrixColorFilter colormatrixcolorfilter = new ColorMatrixColorFilter(
				colorMa);
		Paint paint = new Paint();
		paint.setColorFilter(colormatrixcolorfilter);
		try {
			bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
					Bitmap.Config.ARGB_8888);
		} catch (NullPointerException n) {

		}
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(src, 0, 0, paint);
		return bmp;
	}

	/**
	 * Applies the engrave kernel and then doubles every colour channel with BrightnessMatrix(2),
	 * so an output channel of 95 becomes 190.
	 */
	public static Bitmap classicEmboss(Bitmap originalBitmap) {
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.setAll(0);
		convMatrix.Matrix[0][0] = -2;
		convMatrix.Matrix[1][1] = 2;
		convMatrix.Factor = 1;
		convMatrix.Offset = 95;
		return ApplyEffects(ConvolutionMatrix.computeConvolution3x3(
				originalBitmap, convMatrix), BrightnessMatrix(2));
	}

	void setColoredEmbossEffect() {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				affected = classicEmboss(orginal);
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * Writes to a PhotoSketch folder on external storage, naming the file from the current time in
	 * milliseconds, so each save adds a new file. It writes affected, falls back to orginal when
	 * affected is null, and returns the intended path whether or not the write succeeded.
	 */
	String saveImageToSdCard(boolean toasted) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/PhotoSketch");
		myDir.mkdirs();
		String fname = "/sketch" + new Date().getTime() + ".png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				affected.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (NullPointerException n) {

				orginal.compress(Bitmap.CompressFormat.PNG, 100, out);
			}

			out.flush();
			out.close();
			if(toasted){
				Toast.makeText(this,
						"Image Saved Successfully in SDCARD/PhotoSketch Folder",
						Toast.LENGTH_SHORT).show();			
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			if (toasted)
				Toast.makeText(this, "The image could not be saved.", Toast.LENGTH_SHORT).show();
		}
		return root + "/PhotoSketch" + fname;
	}

	/**
	 * Saves silently (toasted false) and then offers the written PNG to any app that accepts an
	 * image/png stream through the system chooser.
	 */
	void shareImage() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(saveImageToSdCard(false))));
		startActivity(Intent.createChooser(sharingIntent, "Share image"));

	}

	/**
	 * The first sketch button uses PencilSketchEffect's getSketchBitmapFromOriginal rather than a
	 * radius-based sketch.
	 */
	void setGrayEffect() {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				affected = new PencilSketchEffect(orginal, width,
						height)
				.getSketchBitmapFromOriginal();
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * Chains two effects: a radius-10 pencil sketch from getPreliminaryImage, then classicEmboss
	 * on that sketch.
	 */
	private void setMixFilter() {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				Bitmap temp = getPreliminaryImage();
				affected = classicEmboss(temp);
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	protected Bitmap getPreliminaryImage() {
		Bitmap preliminaryBitmap = new PencilSketchEffect(orginal, width,
				height).getSketchBitmap(10);

		return preliminaryBitmap;
	}

	void setSketchEffect(final int radius) {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				affected = new PencilSketchEffect(orginal, width,
						height).getSketchBitmap(radius);
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();

				// After this effect, the promo dialog appears again unless the rate dialog's
				// positive button has cleared clickYes.
				if(clickYes){				
					showAppPromoDialogNew();			
				}
			}
		}.execute(null, null);
	}

	void changeBrightness(int progressValue) {
		// The shift is the bar position minus 50: progress 70 adds 20 to each channel, turning
		// (250, 10, 100) into (255, 30, 120), and progress 30 subtracts 20. The task reads
		// affectedBright but writes only affected, so repeated drags never compound, and save
		// captures the brightened image.
		final int value = progressValue - 50;

		new AsyncTask<Void, Void, Bitmap>() {

			protected void onPreExecute() {
				progress.show();
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				int width = affectedBright.getWidth();
				int height = affectedBright.getHeight();
				int A, R, G, B;
				int pixel;
				Bitmap bmOut = Bitmap.createBitmap(width, height,
						affectedBright.getConfig());
				// Works pixel by pixel with getPixel and setPixel, keeping alpha and clamping each
				// channel to COLOR_MIN..COLOR_MAX.
				for (int x = 0; x < width; ++x) {
					for (int y = 0; y < height; ++y) {
						pixel = affectedBright.getPixel(x, y);

						A = Color.alpha(pixel);
						R = Color.red(pixel);
						G = Color.green(pixel);
						B = Color.blue(pixel);

						R += value;
						if (R > COLOR_MAX) {
							R = COLOR_MAX;
						} else if (R < COLOR_MIN) {
							R = COLOR_MIN;
						}

						G += value;
						if (G > COLOR_MAX) {
							G = COLOR_MAX;
						}
						if (G < COLOR_MIN) {
							G = COLOR_MIN;
						}

						B += value;
						if (B > COLOR_MAX) {
							B = COLOR_MAX;
						} else if (B < COLOR_MIN) {
							B = COLOR_MIN;
						}
						bmOut.setPixel(x, y, Color.argb(A, R, G, B));
					}
				}
				affected = bmOut;
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * Takes a radius-32 sketch and blackens each pixel whose three channels all fall below a fresh
	 * random threshold in 0..254. A pixel whose largest channel is 60 turns black when the
	 * threshold is 61 to 254, which is 194 of 255 draws, so darker pixels are blackened more
	 * often.
	 */
	void applyBlackFilter() {
		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				Bitmap source = new PencilSketchEffect(orginal, width,
						height).getSketchBitmap(32);
				int width = source.getWidth();
				int height = source.getHeight();

				int[] pixels = new int[width * height];
				source.getPixels(pixels, 0, width, 0, 0, width, height);

				int R, G, B;
				int index = 0, thresHold = 0;
				Random random = new Random();
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < width; ++x) {
						// get pixel color
						index = y * width + x;
						R = Color.red(pixels[index]);
						G = Color.green(pixels[index]);
						B = Color.blue(pixels[index]);

						thresHold = random.nextInt(255);
						if (R < thresHold && G < thresHold && B < thresHold) {
							pixels[index] = Color.rgb(0, 0, 0);
						}
					}
				}

				// output bitmap
				Bitmap bmOut = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
				affected = bmOut;

				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * Splits each pixel into luma Y and two colour differences using integer percent weights,
	 * rotates the colour-difference pair by 200 degrees, then adds it back to Y with clamping.
	 * Grey input stays unchanged: R=G=B=100 gives RY=0, BY=0 and Y=100.
	 */
	void etintImage() {

		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				int degree = 200;
				int width = orginal.getWidth();
				int height = orginal.getHeight();

				int[] pix = new int[width * height];
				orginal.getPixels(pix, 0, width, 0, 0, width, height);

				double angle = PI * degree / HALF_CIRCLE_DEGREE;
				// Sine and cosine are kept as fixed-point integers scaled by RANGE (256) and
				// divided back by 256 below. For 200 degrees the int cast truncates toward zero,
				// giving S=-87 and C=-240.
				int S = (int) (RANGE * Math.sin(angle));
				int C = (int) (RANGE * Math.cos(angle));

				int R, G, B, Y, RY, BY, RYY, GYY, BYY, R1, G1, B1;

				for (int y = 0; y < height; y++)
					for (int x = 0; x < width; x++) {
						int index = y * width + x;
						R = (pix[index] >> 16) & 0xff;
						G = (pix[index] >> 8) & 0xff;
						B = pix[index] & 0xff;

						RY = (70 * R - 59 * G - 11 * B) / 100;
						BY = (-30 * R - 59 * G + 89 * B) / 100;
						Y = (30 * R + 59 * G + 11 * B) / 100;
						RYY = (S * BY + C * RY) / 256;
						BYY = (C * BY - S * RY) / 256;
						GYY = (-51 * RYY - 19 * BYY) / 100;
						R1 = Y + RYY;
						R1 = (R1 < COLOR_MIN) ? COLOR_MIN : ((R1 > COLOR_MAX) ? COLOR_MAX : R1);
						G1 = Y + GYY;
						G1 = (G1 < COLOR_MIN) ? COLOR_MIN : ((G1 > COLOR_MAX) ? COLOR_MAX : G1);
						B1 = Y + BYY;
						B1 = (B1 < COLOR_MIN) ? COLOR_MIN : ((B1 > COLOR_MAX) ? COLOR_MAX : B1);

						// The result is forced opaque, whatever the source alpha was.
						pix[index] = 0xff000000 | (R1 << 16) | (G1 << 8) | B1;
					}
				Bitmap outBitmap = Bitmap.createBitmap(width, height,
						orginal.getConfig());
				outBitmap.setPixels(pix, 0, width, 0, 0, width, height);

				affected = outBitmap;

				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);

	}

	/**
	 * Inclusive bounds for the 8-bit channel arithmetic in the brightness and tint loops.
	 */
	final int COLOR_MIN = 0x00;
	final int COLOR_MAX = 0xFF;

	/**
	 * Takes a radius-8 sketch and ORs a random colour into every pixel. OR can only set bits, so
	 * no channel gets darker: 0x80 | 0x15 gives 0x95, and white stays white. Color.rgb carries
	 * full alpha, so every pixel also becomes opaque.
	 */
	void applyFleaEffect() {

		new AsyncTask<Void, Void, Bitmap>() {
			protected void onPreExecute() {
				progress.show();

			}

			@Override
			protected Bitmap doInBackground(Void... voids) {

				Bitmap source = new PencilSketchEffect(orginal, width,
						height).getSketchBitmap(8);
				// get image size
				int width = source.getWidth();
				int height = source.getHeight();
				int[] pixels = new int[width * height];
				// get pixel array from source
				source.getPixels(pixels, 0, width, 0, 0, width, height);

				int index = 0;
				// iteration through pixels
				Random random = new Random();
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < width; ++x) {
						// get current index in 2D-matrix
						index = y * width + x;
						int randColor = Color.rgb(random.nextInt(255),
								random.nextInt(255), random.nextInt(255));
						pixels[index] |= randColor;
					}
				}
				Bitmap bmOut = Bitmap.createBitmap(width, height,
						source.getConfig());
				bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
				affected = bmOut;
				return affected;
			}

			protected void onPostExecute(Bitmap result) {
				detectedImage.setImageBitmap(result);
				affectedBright = affected;
				brightness.setProgress(50);
				progress.dismiss();
			}
		}.execute(null, null);
	}

	/**
	 * An approximate pi used only to turn etintImage's degree value into radians.
	 */
	public static final double PI = 3.14159;
	public static final double HALF_CIRCLE_DEGREE = 180.0;
	public static final double FULL_CIRCLE_DEGREE = 360.0;

	/**
	 * Fixed-point scale for the sine and cosine terms in etintImage, matching its division by 256.
	 */
	public static final double RANGE = 256.0;

	/**
	 * Opens the promoted store listing, then shows both interstitials.
	 */
	public void OnAppPromoClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.example.steamwindow"));
		startActivity(intent);
		showStartAppInterstitials();
		showMobileCoreOfferWall();
	}
	
	private StartAppAd startAppAd;       // StartApp Ad Object
	private final String STARTAPP_DEV_ID = "YOUR_STARTAPP_DEV_ID";
	private static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID"; 


	/**
	 * Shows the ad already loaded, then loads another so a later call has one ready.
	 */
	private void showStartAppInterstitials() {
			startAppAd.showAd();
		    startAppAd.loadAd();
	}
}
