/*
 * Delivers a response string and, separately, a finished signal.
 */
package com.mobile.bestcreditindia;

public interface ResponseCallback {
    void onMessage(String response);
    void onFinished();
}
