/*
 * Wraps a native Speex echo canceller that is identified by an int handle. The constructor creates
 * the native state and keeps its handle and the frame size. Callers feed each played frame to
 * playback() and each recorded frame to capture(), which writes the echo-reduced result into the
 * output buffer. close() releases the native state. A finalizer also releases it if the caller has
 * not.
 */
package cxm.lib.speex;

@SuppressWarnings("unused")
public class EchoCancellation {

	// state
	private int echoCancelState = 0;
	private int frameSize = 0;
	
	// handler init & destory
	private native int speexEchoStateInit(int frameSize, int filterLength);
	private native void speexEchoStateDestroy(int handler);
	// parameters
	private native void speexEchoPlayback(int handler, short[] playBuffer);
	private native void speexEchoCapture(int handler, short[] inBuffer, short[] outBuffer);
	// operation
	private native void speexEchoReset(int handler);
	
	static {
		System.loadLibrary("speex_jni");
	}
	
	/**
	 * EchoCancelation - Constructor
	 * @param frameSize
	 * @param filterLength
	 * @throws SpeexException
	 */
	public EchoCancellation(int frameSize, int filterLength) throws SpeexException {
		if (frameSize <= 0 || filterLength <= 0)
			throw new IllegalArgumentException("size, length");
			
		echoCancelState = speexEchoStateInit(frameSize, filterLength);
		// A handle of zero or less means the native init failed, and the returned code is put in
		// the message.
		if (echoCancelState <= 0)
			throw new SpeexException("Cannot init: " + echoCancelState);
		
		// The frame size is stored only after init succeeds, so every later buffer check compares
		// against it.
		this.frameSize = frameSize;
	}
	
	public void close() {
		if (echoCancelState > 0) {
			speexEchoStateDestroy(echoCancelState);
			// Resetting the handle to zero makes a second close(), or the finalizer, do nothing.
			echoCancelState = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (echoCancelState > 0)
			close();
	}

	public void playback(short[] playBuffer) {
		// Every frame must be exactly frameSize samples; for example, a 160-sample canceller
		// rejects a 320-sample buffer.
		if (playBuffer.length != frameSize)
			throw new IllegalArgumentException("Buffer length");
		speexEchoPlayback(echoCancelState, playBuffer);
	}
	
	public void capture(short[] inBuffer, short[] outBuffer) {
		if (inBuffer.length != frameSize || outBuffer.length != frameSize)
            throw new IllegalArgumentException("Frame size");
		speexEchoCapture(echoCancelState, inBuffer, outBuffer);
	}
	
	/**
	 * Exposes the raw handle so Preprocessor.enableEchoCancel can link the two native states.
	 */
	public int getState() {
		return echoCancelState;
	}
	
}
