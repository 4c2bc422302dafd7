/*
 * Inverts each pixel's red, green and blue channels and keeps alpha; 0x80102030 becomes
 * 0x80EFDFCF.
 */
package com.galdenix.photo.effects.pencil.sketch.free;

public class InvertColorsImageFilter extends PointImageFilter {

	@Override
	protected int filterRGB(int x, int y, int rgb) {
	    int a = rgb & 0xff000000;

        // inverts using bitwise NOT operation
        rgb = (~rgb) & 0x00ffffff;

        return a | rgb;
	}

}
