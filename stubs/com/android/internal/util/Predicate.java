// Stand-in for the hidden platform interface com.android.internal.util.Predicate. Fresco 0.10.0 was built against it
// (its memory caches take one); Android 8 and later, like the SDK 35 android-all the tests run on, no longer have it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
