package com.tortevo;

/**
 * RealDoubleFFT: subclass of {@link RealDoubleFFT_Mixed RealDoubleFFT_Mixed}
 * for calculating the FFT of real data sequences of a fixed size.
 *
 * @see RealDoubleFFT_Mixed
 */
public class RealDoubleFFT extends RealDoubleFFT_Mixed {

	private int ndim;
	private double[] wavetable;
	public double norm_factor;
	/**
	 * Instantiates a new RealDoubleFFT for a particular data size.
	 *
	 * @param n
	 *            number of data points to transform.
	 */
	public RealDoubleFFT(int n) {

		/*
		 * initialize the wavetable for the FFT of size n.
		 */
		ndim = n;
		norm_factor = n;
		if (wavetable == null || wavetable.length != (2 * ndim + 15)) {
			// The table holds 2n+15 entries; for n = 8 that is 31.
			wavetable = new double[2 * ndim + 15];
		}
		// Filled once here and reused by every later ft call.
		rffti(ndim, wavetable);
	}

	/**
	 * Compute the Fourier transform for data in the input <code>double[] x</code>. The
	 * results will be stored in the input array.
	 *
	 * @param x
	 *            input data set and transform results.
	 */

	public void ft(double[] x) {
		// Input must be exactly the size given at construction; no padding or truncation is done,
		// and the result overwrites x.
		if (x.length != ndim)
			throw new IllegalArgumentException("The length of data can not " +
					"match that of the wavetable");
		rfftf(ndim, x, wavetable);
	}
}
