package kr.co.sysavan.sspatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named executor: one worker (tasks run in order) until setSize allows more.
 * Idle workers end after a while; threads are daemons.
 */
public class NamedExecutor extends ThreadPoolExecutor {

	public NamedExecutor(final String name) {
		// Core and maximum start at 1 with an unbounded queue, so extra tasks wait instead of
		// starting threads.
		super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + count.getAndIncrement());
				t.setDaemon(true);
				return t;
			}
		});
		// Lets even the core worker end after 30 idle seconds.
		allowCoreThreadTimeOut(true);
	}

	/** Number of tasks that may run at once. */
	public synchronized void setSize(int size) {
		// Core may never exceed maximum, so growing raises the maximum first and shrinking lowers
		// the core first. The other order throws IllegalArgumentException.
		if (size > getMaximumPoolSize()) {
			setMaximumPoolSize(size);
			setCorePoolSize(size);
		} else {
			setCorePoolSize(size);
			setMaximumPoolSize(size);
		}
	}
}
