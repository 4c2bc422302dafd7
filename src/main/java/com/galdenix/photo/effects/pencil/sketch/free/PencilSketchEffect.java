/*
 * Builds a pencil-sketch image from a bitmap: it grays it, inverts the gray copy, runs the
 * inverted copy through BoxBlurImageFilter and merges the result with the gray copy using
 * ColorDodgeComposite. The constructor keeps the original and a downscaled working copy.
 * getSketchBitmap works on that copy and caches the gray and inverted results, while
 * getSketchBitmapFromOriginal reruns every step at full size with the radius last given.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PencilSketchEffect {
	
	public static final int DEFAULT_RADIUS = 4; 
	
	private Bitmap originalBitmap;
	private Bitmap invertedBitmap;
	private Bitmap grayScaledBitmap;
	private Bitmap scaledBitmap;
	private int canvasH;
	private int canvasW;
	private int lastRadius;
	
	public PencilSketchEffect(Bitmap in, int cw, int ch) {
		canvasH = ch;
		canvasW = cw;
		originalBitmap = in;
		scaledBitmap = rescale(in);
		lastRadius = DEFAULT_RADIUS;
	}
	
	/**
	 * Caps the longer side at the smaller of the two canvas sides and 500, keeping the aspect
	 * ratio; a 1000x600 image on an 800x480 canvas gives mlen 480 and a 480x288 result. Images
	 * that already fit are returned as they are.
	 */
	private Bitmap rescale(Bitmap in) {
		int max = 500;
		int mlen = Math.min(canvasH, canvasW);
		mlen = Math.min(mlen, max);
		int w = in.getWidth();
		int h = in.getHeight();
		if(w > mlen || h > mlen ) {
			if(w>h) {
				in = Bitmap.createScaledBitmap(in, mlen,(int)((float) mlen * in.getHeight()) / w, true);
			} else {
				in = Bitmap.createScaledBitmap(in, (int)((float) mlen * in.getWidth()) / h,mlen,  true);
			}
		}
		return in;
	}
	
	public Bitmap getSketchBitmap(int radius) {
		// The radius is clamped to 0..100 and stored for getSketchBitmapFromOriginal.
		if(radius<0) radius = 0;
		else if (radius>100) radius = 100;
		lastRadius = radius;
		ColorDodgeComposite blender = new ColorDodgeComposite(1f);
		ImageFilter gaussianFilter = new BoxBlurImageFilter(radius,radius,2);
		
		// The gray and inverted bitmaps depend only on the scaled copy, so they are built on the
		// first call and reused for every later radius.
		if(invertedBitmap==null) {
			ImageFilter gray = new GrayScaleImageFilter();
			ImageFilter inv = new InvertColorsImageFilter();
			grayScaledBitmap = gray.filter(scaledBitmap);
			invertedBitmap = inv.filter(grayScaledBitmap);
			Bitmap src = gaussianFilter.filter(invertedBitmap);
			src = blender.compose(src, grayScaledBitmap);
			return src;
		} else {
			Bitmap src = gaussianFilter.filter(invertedBitmap);
			src = blender.compose(src, grayScaledBitmap);
			return src;
		}
	}

	public Bitmap getSketchBitmapFromOriginal() {
		ImageFilter gray = new GrayScaleImageFilter();
		ImageFilter inv = new InvertColorsImageFilter();
		BoxBlurImageFilter boxBlur;
		boxBlur = new BoxBlurImageFilter(lastRadius,lastRadius,2);
		ColorDodgeComposite composite = new ColorDodgeComposite(1f);
		Bitmap grayed = gray.filter(originalBitmap);
		Bitmap src = inv.filter(grayed);
		src = boxBlur.filter(src,src);
		src = composite.compose(src, grayed, src);
		return src;
	}
	
	public Bitmap blur(Bitmap sentBitmap, float radius) {

        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
        Paint paint = new Paint();
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.WHITE);
        int[] offsetXY = new int[2];
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap2 = bitmap.extractAlpha(paint, offsetXY);
    	bitmap2 = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
    	Canvas canvas = new Canvas(bitmap2);
    	canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        return bitmap2;
	}
}
