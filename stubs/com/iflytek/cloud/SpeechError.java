/* Stand-in for the iFlytek speech SDK, which no package registry serves: only the members this app calls. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
