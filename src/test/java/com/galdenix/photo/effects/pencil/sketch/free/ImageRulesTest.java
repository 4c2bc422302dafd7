/*
 * Checks the filters and the sketch effect on bitmaps small enough to work by hand. The bitmap and
 * pixels helpers move pixels in row-major order, so each expected array lists rows from top to
 * bottom. Each test builds its own inputs.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pixel rules that the sketch, emboss and engrave effects rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

	/**
	 * Builds an ARGB_8888 bitmap from row-major pixels; the varargs must hold width * height
	 * values.
	 */
	private static Bitmap bitmap(int width, int height, int... pixels) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Reads the pixels back in the same order, so two bitmaps compare equal as arrays only when
	 * their size and every pixel match.
	 */
	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static final int GREY = Color.rgb(100, 100, 100);

	@Test
	public void boxBlurKeepsFlatSpreadsEdgesAndRadiusZeroKeeps() {
		Bitmap flat = bitmap(3, 2, GREY, GREY, GREY, GREY, GREY, GREY);
		// On a flat picture any radius averages equal values: at radius 2 each sum is five greys,
		// 500 / 5 = 100, and alpha 255 * 5 / 5 stays 255.
		assertArrayEquals(pixels(flat), pixels(new BoxBlurImageFilter(2, 2, 2).filter(flat)));

		// A black-to-white edge spreads one pixel each way at radius 1; past an edge the edge
		// pixel counts again.
		Bitmap edge = bitmap(4, 1, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE);
		// Pixel 1 averages black, black and white, 255 / 3 = 85; pixel 2 averages black, white and
		// white, 510 / 3 = 170; a vertical radius of 0 averages each pixel only with itself.
		assertArrayEquals(new int[] { Color.BLACK, Color.rgb(85, 85, 85), Color.rgb(170, 170, 170), Color.WHITE },
				pixels(new BoxBlurImageFilter(1, 0, 1).filter(edge)));
		// Radius 0 leaves every pixel alone, and passing edge as dst writes the result back into
		// the source bitmap.
		assertArrayEquals(new int[] { Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE },
				pixels(new BoxBlurImageFilter(0, 0, 2).filter(edge, edge)));
	}

	@Test
	public void colorDodgeFollowsItsFormulaAndKeepsBaseAlpha() {
		// Blend 255 gives 255, blend 0 the base, 128 over 100 gives 100 * 255 / 127 = 200, and
		// 200 over 100 clamps to 255.
		Bitmap blend = bitmap(3, 1, Color.rgb(255, 0, 128), Color.rgb(200, 200, 200), Color.WHITE);
		// The third base pixel is half transparent, so the result must keep alpha 128 while its
		// colour goes to white.
		Bitmap base = bitmap(3, 1, Color.rgb(10, 100, 100), GREY, Color.argb(128, 100, 100, 100));
		// With alpha 1 the mix returns the dodged value itself: round(100 + (200 - 100) * 1) =
		// 200.
		assertArrayEquals(new int[] { Color.rgb(255, 100, 200), Color.WHITE, Color.argb(128, 255, 255, 255) },
				pixels(new ColorDodgeComposite(1f).compose(blend, base)));
	}

	@Test
	public void convolutionOffsetsDividesAndClamps() {
		Bitmap flat = bitmap(2, 2, GREY, GREY, GREY, GREY);
		ConvolutionMatrix zeroSum = new ConvolutionMatrix(3);
		zeroSum.applyConfig(new double[][] { { -1, 0, -1 }, { 0, 4, 0 }, { -1, 0, -1 } });
		zeroSum.Offset = 127;
		// The weights sum to 0, so on flat grey every neighbour cancels, the clamped border ones
		// included, and only the offset 127 is left.
		assertEquals(Color.rgb(127, 127, 127), ConvolutionMatrix.computeConvolution3x3(flat, zeroSum).getPixel(1, 1));

		ConvolutionMatrix centre = new ConvolutionMatrix(3);
		centre.setAll(0);
		centre.Matrix[1][1] = 1;
		centre.Factor = 4;
		centre.Offset = 200;
		// Only the centre counts: 100 / 4 + 200 = 225.
		assertEquals(Color.rgb(225, 225, 225), ConvolutionMatrix.computeConvolution3x3(flat, centre).getPixel(0, 0));
		centre.Factor = 1;
		// 100 / 1 + 200 = 300, which clamps to 255.
		assertEquals(Color.WHITE, ConvolutionMatrix.computeConvolution3x3(flat, centre).getPixel(0, 0));
		centre.Offset = -300;
		// 100 - 300 = -200, which clamps to 0.
		assertEquals(Color.BLACK, ConvolutionMatrix.computeConvolution3x3(flat, centre).getPixel(0, 0));

		// Matrix[row][col] weights the neighbour at (y + row - 1, x + col - 1).
		Bitmap column = bitmap(1, 2, Color.BLACK, Color.WHITE);
		ConvolutionMatrix above = new ConvolutionMatrix(3);
		above.Matrix[0][1] = 1;
		// A new matrix starts at all zeros, so for (0, 1) only the black pixel above it at (0, 0)
		// counts; getPixel takes x first.
		assertEquals(Color.BLACK, ConvolutionMatrix.computeConvolution3x3(column, above).getPixel(0, 1));
	}

	@Test
	public void pencilSketchCapsPreviewClampsRadiusAndBlurs() {
		Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
		// Bounds larger than a 1000x800 photo still give a sketch 500 wide.
		assertEquals(500, new PencilSketchEffect(photo, 2000, 2000).getSketchBitmap(4).getWidth());
		// Under 300x600 bounds the height is 240, which is 800 scaled by 300 / 1000.
		assertEquals(240, new PencilSketchEffect(photo, 300, 600).getSketchBitmap(4).getHeight());

		int[] stripes = new int[12 * 12];
		for (int i = 0; i < stripes.length; i++) {
			// Every row is the same because 12 is a multiple of 4: two black columns, then two
			// coloured ones, repeated across the width.
			stripes[i] = i % 4 < 2 ? Color.BLACK : Color.rgb(60, 120, 180);
		}
		PencilSketchEffect effect = new PencilSketchEffect(bitmap(12, 12, stripes), 100, 100);
		// A negative radius must give the same picture as radius 0.
		assertArrayEquals(pixels(effect.getSketchBitmap(0)), pixels(effect.getSketchBitmap(-5)));
		// Radius 150 must add nothing past radius 100.
		assertArrayEquals(pixels(effect.getSketchBitmap(100)), pixels(effect.getSketchBitmap(150)));

		// blur draws a flat half-transparent square over its inner-blurred alpha: the edge stays
		// more transparent than the centre.
		Bitmap square = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.argb(128, 255, 0, 0));
		Bitmap blurred = effect.blur(square, 2f);
		assertNotEquals(blurred.getPixel(0, 0), blurred.getPixel(1, 1));
	}

	@Test
	public void grayAndInvertFiltersKeepAlpha() {
		Bitmap source = bitmap(1, 1, 0xFF102030);
		// Each colour channel becomes 255 minus itself, so 0x10 becomes 0xEF, while alpha 0xFF
		// stays.
		assertEquals(0xFFEFDFCF, new InvertColorsImageFilter().filter(source).getPixel(0, 0));
		// (16 * 77 + 32 * 151 + 48 * 28) >> 8 = 28
		assertEquals(Color.rgb(28, 28, 28), new GrayScaleImageFilter().filter(source).getPixel(0, 0));
	}
}
