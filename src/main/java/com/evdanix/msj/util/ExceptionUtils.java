/*
 * Writes a throwable's stack trace, and then each cause's own trace down the chain, into one
 * buffer. A null throwable gives an empty buffer.
 */
package com.evdanix.msj.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
	@SuppressWarnings("resource")
	public static StringBuffer getStackTraceString(Throwable e) {
		StringBuffer strBuffFailStack = new StringBuffer();
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Throwable ex = e.getCause();
			while (ex != null) {
				ex.printStackTrace(pw);
				ex = ex.getCause();
			}
			pw.flush();
			pw.close();
			strBuffFailStack.append(sw.toString());
		}

		return strBuffFailStack;
	}
}
