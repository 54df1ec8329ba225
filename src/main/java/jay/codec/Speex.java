/*
 * Declares a native Speex codec and echo interface from speex_jni. The class has no fields, so all
 * codec state is held natively. init() opens the codec at the default compression. encode and
 * decode then convert between 16-bit samples and bytes, and the echo methods run a separate
 * canceller.
 */
package jay.codec;

public class Speex {

  static {
    System.loadLibrary("speex_jni");
  }

  public Speex() {
  }

  /**
   * The compression value init() passes to open().
   */
  private static final int DEFAULT_COMPRESSION = 8;

  public void init() {
    open(DEFAULT_COMPRESSION);
  }

  public native int open(int compression);

  public native int decode(byte encoded[], short lin[], int size);

  public native int encode(short lin[], int offset, byte encoded[], int size);

  public native void close();

  public native int getFrameSize();

  public native int echoinit(int echoMS, int FrameSize);
  
  public native int echocapture(short[]rec,short[]plays);
  
  public native int echoplayback(short[] buffer);
  
  public native void echoclose();
}
