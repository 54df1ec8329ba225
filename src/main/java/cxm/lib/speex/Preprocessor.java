/*
 * Wraps a native Speex preprocessor state, identified by an int handle, that runs in place on
 * fixed-size audio frames. Each setter passes a request code and a value to the single native
 * speexControl entry point and turns any non-zero result into a SpeexException. enableEchoCancel
 * links this state to an EchoCancellation handle. close() or the finalizer releases the native
 * state.
 */
package cxm.lib.speex;

@SuppressWarnings("unused")
public class Preprocessor {
	
	// state
	private int preprocessorState = 0;
	private int frameSize = 0;

	// handler init & destory
	private native int speexStateInit(int frameSize, int sampleRate);
	private native void speexStateDestroy(int state);
	// parameters
	private native int speexControl(int state, int request, Object value);
	// operation
	private native int speexRun(int state, short[] buffer);
		
	static {
		System.loadLibrary("speex_jni");
	}
	
	/**
	 * Constructor
	 * @param frameSize
	 * @param sampleRate
	 * @throws SpeexException
	 */
	public Preprocessor(int frameSize, int sampleRate) throws SpeexException {
		// A result of zero or less is treated as init failure.
		preprocessorState = speexStateInit(frameSize, sampleRate);
		if (preprocessorState <= 0)
			throw new SpeexException("Cannot init");
		
		this.frameSize = frameSize;
	}
	
	/**
	 * Close this preprocessor state
	 */
	public void close() {
		if (preprocessorState > 0) {
			speexStateDestroy(preprocessorState);
			preprocessorState = 0;
		}
	}
	
	/**
	 * Run
	 * @param buffer
	 */
	public void run (short[] buffer) {
		if (frameSize != buffer.length)
			throw new IllegalArgumentException("Buffer length mismatch");
		
		// The buffer is both input and output, so it is overwritten with the processed frame.
		speexRun(preprocessorState, buffer);
	}
	
	/**
	 * Enable echo cancellation
	 * @param echoCancel
	 * @throws SpeexException
	 */
	public void enableEchoCancel(EchoCancellation echoCancel) throws SpeexException {
		
		if (echoCancel == null)
			throw new IllegalArgumentException("Null echo state");
		
		// The int handle is autoboxed to an Integer to fit the Object parameter.
		int ret = speexControl(preprocessorState, SPEEX_PREPROCESS_SET_ECHO_STATE, echoCancel.getState());
		if (ret != 0)
			throw new SpeexException("Failed: " + ret);
	}
	
	/**
	 * Set noise suppression level
	 * @param level
	 */
	public void setNoiseSuppressLevel(int level) throws SpeexException {
		
		// Only negative levels are accepted: for example, -15 passes and 0 throws.
		if (level >= 0)
			throw new IllegalArgumentException("level");
		
		int ret = speexControl(preprocessorState, SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, level);
		if (ret != 0)
			throw new SpeexException("Failed: " + ret);
	}
	
	public void enableGain(boolean isEnable) throws SpeexException {
		
		// The boolean is sent as 1 or 0.
		int ret = speexControl(preprocessorState, SPEEX_PREPROCESS_SET_AGC, isEnable ? 1 : 0);
		if (ret != 0)
			throw new SpeexException("Failed: " + ret);
		
	}
	
	public void setGainLevel(int level) throws SpeexException {
		
		// The accepted range is 0 to 32768 inclusive.
		if (level < 0 || level > 32768)
			throw new IllegalArgumentException("level");
		
		int ret = speexControl(preprocessorState, SPEEX_PREPROCESS_SET_AGC_LEVEL, level);
		if (ret != 0)
			throw new SpeexException("Failed: " + ret);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		// This is harmless after an explicit close(), because close() checks the handle first.
		close();
	}

	// request constants
	private static final int SPEEX_PREPROCESS_SET_AGC = 2;
	private static final int SPEEX_PREPROCESS_SET_AGC_LEVEL = 6;
	private static final int SPEEX_PREPROCESS_SET_NOISE_SUPPRESS = 18;
	private static final int SPEEX_PREPROCESS_SET_ECHO_STATE = 24;
	
}
