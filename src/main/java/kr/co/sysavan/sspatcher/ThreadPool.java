/*
 * Creates one shared executor on the first request, sized with setSize(3); synchronization gives
 * concurrent callers the same instance.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.Executor;

/** The shared executor for downloads. */
public class ThreadPool {
	private static NamedExecutor executor = null;

	public static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = new NamedExecutor("ThreadPool");
			executor.setSize(3);
		}
		return executor;
	}
}
