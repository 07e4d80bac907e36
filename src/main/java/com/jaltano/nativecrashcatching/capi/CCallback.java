/*
 * Result listener for BnCrashLib calls; -1 marks a local failure.
 */
package com.jaltano.nativecrashcatching.capi;

/**
 * BnCrashLib 的结果回调, code 1 为成功
 */
public interface CCallback {
    void onFinished(int code, String msg);
}
