/*
 * Checked exception for the wrapper, with every message prefixed "Speex: ".
 */
package cxm.lib.speex;

public class SpeexException extends Exception {

    private static final long serialVersionUID = 1L;

    public SpeexException(String msg) {
        super("Speex: " + msg);
    }
}
