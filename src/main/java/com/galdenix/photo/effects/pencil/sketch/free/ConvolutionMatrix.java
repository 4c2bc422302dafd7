package com.galdenix.photo.effects.pencil.sketch.free;

import android.graphics.Bitmap;

/**
 * Square kernel with a divisor and an offset. Matrix[row][col] weights the neighbour at
 * (y + row - 1, x + col - 1).
 */
public class ConvolutionMatrix {

	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 0;

	public ConvolutionMatrix(int size) {
		Matrix = new double[size][size];
	}

	public void setAll(double value) {
		for (double[] row : Matrix) {
			java.util.Arrays.fill(row, value);
		}
	}

	public void applyConfig(double[][] config) {
		for (int row = 0; row < Matrix.length; row++) {
			System.arraycopy(config[row], 0, Matrix[row], 0, Matrix[row].length);
		}
	}

	/**
	 * Returns a new bitmap of src's size: R, G and B are the weighted sum over each pixel's 3x3
	 * neighbourhood, divided by Factor, plus Offset, clamped to 0..255; alpha is the centre
	 * pixel's; neighbours past an edge take the edge pixel.
	 */
	public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] inPixels = new int[width*height];
		int[] outPixels = new int[width*height];

		src.getPixels(inPixels, 0, width, 0, 0, width, height);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int row = 0; row < 3; row++) {
					int yy = Math.min(Math.max(y + row - 1, 0), height - 1);
					for (int col = 0; col < 3; col++) {
						int xx = Math.min(Math.max(x + col - 1, 0), width - 1);
						int rgb = inPixels[yy * width + xx];
						double weight = matrix.Matrix[row][col];
						r += weight * ((rgb >> 16) & 0xff);
						g += weight * ((rgb >> 8) & 0xff);
						b += weight * (rgb & 0xff);
					}
				}
				outPixels[y * width + x] = (inPixels[y * width + x] & 0xff000000)
						| (clamp(r / matrix.Factor + matrix.Offset) << 16)
						| (clamp(g / matrix.Factor + matrix.Offset) << 8)
						| clamp(b / matrix.Factor + matrix.Offset);
			}
		}

		Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dst.setPixels(outPixels, 0, width, 0, 0, width, height);
		return dst;
	}

	private static int clamp( double value ) {
		return (int) Math.min(Math.max(value, 0), 255);
	}

}
