package com.tortevo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Microphone recorder run on a thread of its own: while recording is on it reads 16-bit mono PCM
 * from the microphone and queues it for getBuffer. The thread ends when interrupted.
 */
public class Record implements Runnable {

	public int samplerate = 16000;
	private static final int BUFFER_SAMPLES = 1024;
	private static final int BUFFER_BYTES = BUFFER_SAMPLES * 2;

	private static final Handler mainThread = new Handler(Looper.getMainLooper());
	private volatile boolean recording = false;
	private final BlockingQueue<ByteBuffer> buffers = new ArrayBlockingQueue<ByteBuffer>(64);

	@Override
	public void run() {
		AudioRecord recorder = null;
		RealDoubleFFT fft = new RealDoubleFFT(BUFFER_SAMPLES);
		try {
			while (!Thread.currentThread().isInterrupted()) {
				if (!recording) {
					if (recorder != null) {
						recorder.stop();
						recorder.release();
						recorder = null;
					}
					Thread.sleep(10);
					continue;
				}
				if (recorder == null) {
					int size = Math.max(BUFFER_BYTES, AudioRecord.getMinBufferSize(samplerate,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
					recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, samplerate,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
					recorder.startRecording();
				}
				ByteBuffer buf = ByteBuffer.allocateDirect(BUFFER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
				int read = recorder.read(buf, BUFFER_BYTES);
				if (read <= 0) {
					continue;
				}
				buf.limit(read);
				buffers.offer(buf, 100, TimeUnit.MILLISECONDS);
				sendSpectrum(fft, buf);
			}
		} catch (InterruptedException e) {
			// the thread ends
		} finally {
			if (recorder != null) {
				recorder.release();
			}
		}
	}

	/**
	 * The buffer's spectrum, scaled by the FFT's norm_factor, goes to the record screen's graph
	 * while that screen exists. ActivityRecord is looked at on the main thread, where its static
	 * handler has to be created.
	 */
	private void sendSpectrum(RealDoubleFFT fft, ByteBuffer buf) {
		double[] x = new double[BUFFER_SAMPLES];
		for (int i = 0; i < buf.limit() / 2; i++) {
			x[i] = buf.getShort(i * 2);
		}
		fft.ft(x);
		for (int i = 0; i < x.length; i++) {
			x[i] /= fft.norm_factor;
		}
		final Message m = new Message();
		m.what = ActivityRecord.MSG_FFT;
		Bundle b = new Bundle();
		b.putDoubleArray("fft", x);
		b.putInt("size", x.length);
		m.setData(b);
		mainThread.post(new Runnable() {
			public void run() {
				if (ActivityRecord.graph != null) {
					ActivityRecord.myHandler.sendMessage(m);
				}
			}
		});
	}

	public void startRecording() {
		buffers.clear();
		recording = true;
	}

	public void stopRecording() {
		recording = false;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * Waits for the next buffer: a direct ByteBuffer of 16-bit mono PCM whose limit is the bytes
	 * read. Once recording stops and nothing is queued, an empty buffer.
	 */
	public ByteBuffer getBuffer() throws InterruptedException {
		while (true) {
			ByteBuffer buf = buffers.poll(100, TimeUnit.MILLISECONDS);
			if (buf != null) {
				return buf;
			}
			if (!recording) {
				return ByteBuffer.allocateDirect(0);
			}
		}
	}
}
