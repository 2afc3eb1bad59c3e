package com.tortevo;

/**
 * Replacement for the FFT library's base class of RealDoubleFFT (no registry serves that
 * library): a plain discrete Fourier transform of real data, with the results in the library's
 * half-complex order.
 */
public class RealDoubleFFT_Mixed {

    /** Fills wtable (2n+15 entries) with cos and sin of 2*pi*k/n for k = 0..n-1. */
    protected void rffti(int n, double[] wtable) {
        for (int k = 0; k < n; k++) {
            wtable[2 * k] = Math.cos(2 * Math.PI * k / n);
            wtable[2 * k + 1] = Math.sin(2 * Math.PI * k / n);
        }
    }

    /**
     * Replaces r with its forward transform: r[0] the sum, r[2k-1] and r[2k] the real and
     * imaginary part of term k, and for even n, r[n-1] the term n/2.
     */
    protected void rfftf(int n, double[] r, double[] wtable) {
        double[] out = new double[n];
        for (int k = 0; k <= n / 2; k++) {
            double re = 0, im = 0;
            for (int j = 0; j < n; j++) {
                int t = (int) ((long) j * k % n);
                re += r[j] * wtable[2 * t];
                im -= r[j] * wtable[2 * t + 1];
            }
            if (k == 0) {
                out[0] = re;
            } else if (2 * k == n) {
                out[n - 1] = re;
            } else {
                out[2 * k - 1] = re;
                out[2 * k] = im;
            }
        }
        System.arraycopy(out, 0, r, 0, n);
    }
}
