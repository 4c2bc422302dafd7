package com.galdenix.photo.effects.pencil.sketch.free;

/**
 * Filter that converts a color image into a grayscale image.
 */
public class GrayScaleImageFilter extends PointImageFilter {

    @Override
	protected int filterRGB( int x, int y, int rgb ) {
        int a = rgb & 0xff000000;
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        // Use 30% of the red value, 59% of green, and 11% of blue.
        rgb = (r * 77 + g * 151 + b * 28) >> 8;

        // Weights sum to 256, so white stays 255; alpha is kept and the gray value fills all three
        // channels.
        return a | (rgb << 16) | (rgb << 8) | rgb;
    }
	
}
