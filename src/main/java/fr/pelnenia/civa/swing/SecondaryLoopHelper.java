package fr.pelnenia.civa.swing;

import fr.pelnenia.check.ConditionUtil;
import fr.pelnenia.civa.util.data.MutableValue;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * A service helper to execute Inner Runnable or Callable without blocking
 * the event dispatch thread (EDT) when a UI element executes this
 * {@link Runnable} or {@link Callable} code
 *
 */
public final class SecondaryLoopHelper {


	/**
	 * Private default constructor to prevent to create instance of this class
	 * (utilities class)
	 */
	private SecondaryLoopHelper() {
		super();
		throw new UnsupportedOperationException(); // prevent call of constructor for this class
	}


	/**
	 * Allows to execute a {@link Callable} code but <b>not in the Event Dispatching Thread</b>, it
	 * execute the {@link Callable} code outside the EDT and wait for the result using a
	 * {@link SecondaryLoop} if the code is execute in the Event
	 * Dispatching Thread. Else use normal behavior and wait for result of {@link Callable} code.
	 * <p/>
	 * Use this code if you want execute a specific code but not in the Event Dispatching Thread.
	 * <b>/!\ this code works only for the Swing Event Dispatching Thread. It don't work at all for the SWT Dispatching
	 * Thread</b>
	 * <p/>
	 * This code will create a Single Thread Executor {@link ExecutorService} to execute the
	 * {@link Callable} code using {@link Executors#newSingleThreadExecutor()}.
	 * <p/>
	 *
	 * @see #invokeAndWaitOutsideEDT(Runnable)
	 *
	 * @param callable
	 *            the callable
	 * @return the t
	 * @throws Exception
	 *             occurs if an error occurred during the execution of the {@link Callable} code
	 */
	public static <T> T invokeAndWaitOutsideEDT(final Callable<T> callable) throws Exception {
		ConditionUtil.checkNonNull(callable, "callable");
		// A new executor is created for each call and shut down in the finally block. shutdown()
		// does not interrupt, so a task still running keeps running after an exception.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// The executor is used only when the caller is on the EDT; otherwise the callable runs
			// on the calling thread.
			return invokeAndWaitOutsideEDT(callable, executor);
		} finally {
			executor.shutdown();
		}
	}


	/**
	 * Allows to execute a {@link Callable} code but <b>not in the Event Dispatching Thread</b>, it
	 * execute the {@link Callable} code outside the EDT and wait for the result using a
	 * {@link SecondaryLoop} if the code is execute in the Event
	 * Dispatching Thread. Else use normal behavior and wait for result of {@link Callable} code.
	 * <p/>
	 * Use this code if you want execute a specific code but not in the Event Dispatching Thread.
	 * <b>/!\ this code works only for the Swing Event Dispatching Thread. It don't work at all for the SWT Dispatching
	 * Thread</b>
	 *
	 * @param callable
	 *            the callable
	 * @param executorServiceIfInEDT
	 *            the executor service used to execute the {@link Callable} code when
	 *            <b>this code is executed in EDT</b>
	 * @return the t
	 * @throws Exception
	 *             occurs if an error occurred during the execution of the {@link Callable} code
	 */
	public static <T> T invokeAndWaitOutsideEDT(final Callable<T> callable, final ExecutorService executorServiceIfInEDT) throws Exception {
		ConditionUtil.checkNonNull(callable, "callable");
		ConditionUtil.checkNonNull(executorServiceIfInEDT, "executorServiceIfInEDT");

		// Execute code in EDT ?
		T result;
		// Off the EDT the callable runs directly on the caller's thread and its exceptions
		// propagate unchanged.
		final boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (isEDT) {
			// Create a secondary loop to keep dispatching events while waiting
			final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			final MutableValue<Throwable> exception = new MutableValue<Throwable>();
			// The wrapper catches every Throwable into the holder, so future.get() does not wrap
			// the callable's failure in an ExecutionException.
			final Future<T> future = executorServiceIfInEDT.submit(new Callable<T>() {

				@Override
				public T call() {
					try {
						return callable.call();
					} catch (Throwable e) {
						exception.setValue(e);
					} finally {
						// exit() sits in finally so the EDT leaves enter() whether the callable
						// returns or throws; otherwise the EDT would stay in the secondary loop.
						if (loop != null) {
							loop.exit();
						}
					}
					// Reached only after a failure; the null result is discarded because the
					// stored Throwable is rethrown below.
					return null;
				}
			});

			// Enter in the secondary loop
			if (loop != null) {
				// enter() blocks this method but keeps the EDT pumping events, so the UI stays
				// responsive while the task runs.
				loop.enter();
			}
			// Go out from the secondary loop
			// Return the future value
			result = future.get();
			// By now future.get() has returned. An Exception is rethrown as is, and anything else,
			// such as an Error, is wrapped because the method only declares Exception.
			if (exception.getValue() != null) {
				Throwable t = exception.getValue();
				if (t instanceof Exception) {
					throw (Exception) t;
				}
				throw new UnsupportedOperationException(t);
			}
		} else {
			// Call the code normally
			result = callable.call();
		}

		return result;

	}


	/**
	 * Allows to execute a {@link Runnable} code but <b>not in Event Dispatching Thread</b>, it
	 * execute the Runnable code outside the EDT and wait for its end using a
	 * {@link SecondaryLoop} if the code is execute in Event
	 * Dispatching Thread. Else use normal behavior and wait for the end of {@link Runnable} code.
	 * <p/>
	 * Use this code if you want execute a specific code but not in EDT. <b>/!\ this code works only
	 * for the Swing Event Dispatching Thread. It don't work at all for the SWT Dispatching Thread</b>
	 * <p/>
	 * This code will create a Single Thread Executor {@link ExecutorService} to execute the
	 * {@link Runnable} code using {@link Executors#newSingleThreadExecutor()}.
	 * <p/>
	 *
	 * @see #invokeAndWaitOutsideEDT(Callable)
	 *
	 * @param runable
	 *            the runable
	 */
	public static void invokeAndWaitOutsideEDT(final Runnable runable) throws Exception {
		ConditionUtil.checkNonNull(runable, "runable");
		// Same executor lifecycle as the Callable variant: one executor per call, always shut
		// down.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			invokeAndWaitOutsideEDT(runable, executor);
		} finally {
			executor.shutdown();
		}
	}


	/**
	 * Allows to execute a {@link Runnable} code but <b>not in Event Dispatching Thread</b>, it
	 * execute the Runnable code outside the EDT and wait for its end using a
	 * {@link SecondaryLoop} if the code is execute in Event
	 * Dispatching Thread. Else use normal behavior and wait for the end of {@link Runnable} code.
	 * <p/>
	 * Use this code if you want execute a specific code but not in EDT. <b>/!\ this code works only
	 * for the Swing Event Dispatching Thread. It don't work at all for the SWT Dispatching Thread</b>
	 * <p/>
	 *
	 * @param runable
	 *            the runable
	 * @param executorServiceIfInEDT
	 *            the executor service used to execute the {@link Runnable} code when
	 *            <b>this code is executed in EDT</b>
	 */
	public static void invokeAndWaitOutsideEDT(final Runnable runable, final ExecutorService executorServiceIfInEDT) throws Exception {
		ConditionUtil.checkNonNull(runable, "runable");
		ConditionUtil.checkNonNull(executorServiceIfInEDT, "executorServiceIfInEDT");

		// Execute code in EDT ?
		final boolean isEDT = SwingUtilities.isEventDispatchThread();
		if (isEDT) {
			// Create a secondary loop to keep dispatching events while waiting
			final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			final MutableValue<Throwable> exception = new MutableValue<Throwable>();
			// Same scheme as the Callable variant: the Throwable goes to the holder and the loop
			// is exited in finally.
			final Future<?> future = executorServiceIfInEDT.submit(new Runnable() {

				@Override
				public void run() {
					try {
						runable.run();
					} catch (Throwable e) {
						exception.setValue(e);
					} finally {
						if (loop != null) {
							loop.exit();
						}
					}
				}
			});
			// Enter in the secondary loop
			if (loop != null) {
				// Blocks this method while the EDT keeps dispatching events until the task calls
				// exit().
				loop.enter();
			}
			// Go out from the secondary loop
			future.get();
			// Same rethrow rule as the Callable variant: Exceptions are thrown as is, other
			// Throwables are wrapped.
			if (exception.getValue() != null) {
				Throwable t = exception.getValue();
				if (t instanceof Exception) {
					throw (Exception) t;
				}
				throw new UnsupportedOperationException(t);
			}
		} else {
			// Call the code normally
			runable.run();
		}

	}

}
