/*
 * Exception whose stack trace is replaced by a given thread's stack, so printing it shows where
 * that thread was.
 */
package com.evdanix.anr.exception;

/**
 * A main thread that did not answer in time; its stack trace is the main thread's stack at that moment.
 */
public class AnrException extends Exception {

    public AnrException(String message, StackTraceElement[] mainThreadStack) {
        super(message);
        setStackTrace(mainThreadStack);
    }
}
