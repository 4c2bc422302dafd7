/*
 * Base for per-pixel filters: filter reads every pixel of src into one array, replaces each value
 * with filterRGB's result, and writes the array to dst. When dst is null, it first creates an
 * ARGB_8888 bitmap of the same size. Subclasses only supply filterRGB.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;

/**
 * Abstract super class for filters that modify the color of each pixel independently of its neighbors.
 */
public abstract class PointImageFilter implements ImageFilter {
 
	public PointImageFilter() {
		super();
	}

	@Override
    public Bitmap filter( Bitmap src) {
        return filter(src, null);
    }
    
    public Bitmap filter( Bitmap src, Bitmap dst) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] inPixels = new int[width*height];  

        src.getPixels(inPixels, 0, width, 0, 0, width, height);
        
        int index = 0;
        
        for(int row=0; row<height; row++) {
        	for(int col=0; col<width; col++) {
	           	// The x and y passed are always 0, not the pixel's position.
	           	inPixels[index] = filterRGB(0, 0, inPixels[index]);
        		index++;
        	}
        }

        if(dst == null) {
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        
        dst.setPixels(inPixels, 0, width, 0, 0, width, height);
        return dst;
    }

    protected abstract int filterRGB( int x, int y, int rgb );

}
