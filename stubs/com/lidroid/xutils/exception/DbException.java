// Stand-in for xUtils 2 (com.lidroid.xutils), not the real library: only what this app calls.
package com.lidroid.xutils.exception;

/** Any failure of a DbUtils operation. */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
