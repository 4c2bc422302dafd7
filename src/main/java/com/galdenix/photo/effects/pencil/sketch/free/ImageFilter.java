package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;

/**
 * Interface for filter which transforms {@link Bitmap}s. 
 */
public interface ImageFilter {

	/**
	 * Transforms the given <code>src</code> {@link Bitmap}.
	 * 
	 * @param src bitmap object to be transformed 
	 * @return bitmap containing transformed input bitmap data
	 */
	Bitmap filter( Bitmap src);
		
}
