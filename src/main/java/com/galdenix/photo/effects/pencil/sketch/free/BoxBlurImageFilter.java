package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;

/**
 * Box blur: each iteration averages every pixel with its neighbours within the horizontal radius
 * along its row, then within the vertical radius along its column. All four channels are
 * averaged, and neighbours past an edge take the edge pixel.
 */
public class BoxBlurImageFilter implements ImageFilter {

	private int hRadius;
	private int vRadius;
	private int iterations;

	public BoxBlurImageFilter(int hRadius, int vRadius, int iterations) {
		this.hRadius = hRadius;
		this.vRadius = vRadius;
		this.iterations = iterations;
	}

	@Override
	public Bitmap filter( Bitmap src) {
		return filter(src, null);
	}

	/**
	 * Blurs src; a null dst gets a new ARGB_8888 bitmap of the same size, and a given dst (src
	 * itself included) is written and returned.
	 */
	public Bitmap filter( Bitmap src, Bitmap dst) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] inPixels = new int[width*height];
		int[] outPixels = new int[width*height];

		src.getPixels(inPixels, 0, width, 0, 0, width, height);

		// Each pass writes its result transposed, so the second pass runs along the columns and
		// turns the image back.
		for (int i = 0; i < iterations; i++) {
			blur(inPixels, outPixels, width, height, hRadius);
			blur(outPixels, inPixels, height, width, vRadius);
		}

		if(dst == null) {
			dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		dst.setPixels(inPixels, 0, width, 0, 0, width, height);
		return dst;
	}

	private static void blur( int[] in, int[] out, int width, int height, int radius ) {
		int count = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int i = -radius; i <= radius; i++) {
					int rgb = in[row + Math.min(Math.max(x + i, 0), width - 1)];
					a += rgb >>> 24;
					r += (rgb >> 16) & 0xff;
					g += (rgb >> 8) & 0xff;
					b += rgb & 0xff;
				}
				out[x * height + y] = ((a / count) << 24) | ((r / count) << 16)
						| ((g / count) << 8) | (b / count);
			}
		}
	}

}
