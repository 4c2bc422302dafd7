package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;

/**
 * Colour dodge of a base bitmap by a blend bitmap of the same size, mixed with the base by alpha.
 */
public class ColorDodgeComposite {

	private float alpha;

	public ColorDodgeComposite(float alpha) {
		this.alpha = alpha;
	}

	public Bitmap compose( Bitmap blend, Bitmap base) {
		return compose(blend, base, null);
	}

	/**
	 * For R, G and B: 255 where the blend is 255, else min(255, base * 255 / (255 - blend)). The
	 * result keeps the base's alpha. A null dst gets a new ARGB_8888 bitmap; a given dst (the
	 * blend itself included) is written and returned.
	 */
	public Bitmap compose( Bitmap blend, Bitmap base, Bitmap dst) {
		int width = base.getWidth();
		int height = base.getHeight();
		int[] blendPixels = new int[width*height];
		int[] basePixels = new int[width*height];

		blend.getPixels(blendPixels, 0, width, 0, 0, width, height);
		base.getPixels(basePixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < basePixels.length; i++) {
			int s = blendPixels[i];
			int d = basePixels[i];
			basePixels[i] = (d & 0xff000000)
					| (dodge((s >> 16) & 0xff, (d >> 16) & 0xff) << 16)
					| (dodge((s >> 8) & 0xff, (d >> 8) & 0xff) << 8)
					| dodge(s & 0xff, d & 0xff);
		}

		if(dst == null) {
			dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		dst.setPixels(basePixels, 0, width, 0, 0, width, height);
		return dst;
	}

	private int dodge( int blend, int base ) {
		int dodged = blend == 255 ? 255 : Math.min(255, base * 255 / (255 - blend));
		return Math.round(base + (dodged - base) * alpha);
	}

}
