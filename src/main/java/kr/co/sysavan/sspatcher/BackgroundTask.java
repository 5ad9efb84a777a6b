/*
 * Runs doInBackground inside a FutureTask on an executor the caller gives, and hands every
 * callback to the main thread through one shared Handler. Each executed task posts one finish:
 * call posts it when it ran, and done posts it when cancel came first. finish then picks
 * onCancelled or onPostExecute from the cancel flag.
 */
package kr.co.sysavan.sspatcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like task: doInBackground runs on the given executor; onProgressUpdate, onPostExecute
 * and onCancelled run on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}

	private static Handler mainHandler = null;

	/**
	 * Written by executeOnExecutor on the caller's thread and by finish on the main thread, so it
	 * is volatile.
	 */
	private volatile Status status = Status.PENDING;
	/**
	 * Set by cancel even when future.cancel fails because the task already ended, so a finish
	 * still queued calls onCancelled.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Tells done whether call ran and so already posted a finish; without it, a task cancelled
	 * while running would finish twice.
	 */
	private final AtomicBoolean invoked = new AtomicBoolean(false);
	private Params[] params;
	private final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
		@Override
		public Result call() throws Exception {
			invoked.set(true);
			Result result = null;
			try {
				result = doInBackground(params);
			} finally {
				// In finally so a throwing doInBackground still finishes, with a null result; the
				// exception stays in the future for get.
				postFinish(result);
			}
			return result;
		}
	}) {
		@Override
		protected void done() {
			// cancelled before a worker picked it up: call() never ran
			if (!invoked.get()) {
				postFinish(null);
			}
		}
	};

	private static synchronized Handler handler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private static void post(Runnable r) {
		handler().post(r);
	}

	private void postFinish(final Result result) {
		post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	@SafeVarargs
	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
		// A task runs only once; a second call throws, even after it has finished.
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: " + status);
		}
		status = Status.RUNNING;
		this.params = params;
		executor.execute(future);
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		// Progress published after cancel is dropped, but updates already posted still arrive.
		if (!isCancelled()) {
			post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final Status getStatus() {
		return status;
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException, CancellationException {
		return future.get(timeout, unit);
	}
}
