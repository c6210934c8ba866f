package galreBex.application;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance with a normal pool, a daemon pool and one scheduler per scheduled task.
 */
public class GalreBexAsyncExecutor {

	private static final Logger logger = LoggerFactory.getLogger(GalreBexAsyncExecutor.class.getName());
	private static GalreBexAsyncExecutor instance;

	private final ExecutorService cachedExecutorPool;
	private final ExecutorService daemonExecutorPool;
	/**
	 * Maps each scheduled Runnable instance to its own executor, so shutdownTask needs that same
	 * instance to stop it.
	 */
	private final Map<Runnable, ExecutorService> tasksPool;

	private GalreBexAsyncExecutor() {
		// benannte Threads fuer den normalen und den Daemon-Pool
		ThreadFactory tf = new ThreadFactoryBuilder().setNameFormat("ctp-%d")
				.build();
		cachedExecutorPool = Executors.newCachedThreadPool(tf);
		// Daemon threads do not keep the JVM alive, so work in this pool can be cut off when the
		// application exits.
		tf = new ThreadFactoryBuilder().setNameFormat("dtp-%d")
				.setDaemon(true)
				.build();
		daemonExecutorPool = Executors.newCachedThreadPool(tf);

		tasksPool = Collections.synchronizedMap(new HashMap<Runnable, ExecutorService>());
	}

	/**
	 * submit a runnable task to the cached Threadpool
	 *
	 * @param task
	 */
	public void submit(Runnable task) {
		// The returned Future is dropped, so the wrapper's log entry is the only trace of a
		// failure.
		cachedExecutorPool.submit(protokolliereFehler(task));
	}

	/**
	 * submit a callable to the cached Threadpool
	 *
	 * @param c
	 */
	public <T> Future<T> submitWithCalable(Callable<T> c) {
		return cachedExecutorPool.submit(c);
	}

	/**
	 * submit a runnable task as daemon thread task to the daemon thrads
	 * threadpool
	 *
	 * @param task
	 */
	public void submitAsDaemon(Runnable task) {
		daemonExecutorPool.submit(protokolliereFehler(task));
	}

	/**
	 * submit a scheduled runnable task to a single thread executor
	 *
	 * @param task
	 * @param taskName
	 * @param initialDelay in seconds
	 * @param period in seconds
	 */
	public void submitScheduled(Runnable task, String taskName, long initialDelay, long period) {
		final ThreadFactory tf = new ThreadFactoryBuilder().setNameFormat(taskName + "-%d")
				.build();
		// A separate single-thread scheduler per task means runs of one task never overlap, and
		// stopping it leaves other tasks running.
		final ScheduledExecutorService sfe = Executors.newSingleThreadScheduledExecutor(tf);
		tasksPool.put(task, sfe);
		sfe.scheduleAtFixedRate(protokolliereFehler(task), initialDelay, period, TimeUnit.SECONDS);
	}

	// Fehler im Task werden vom Executor sonst stillschweigend verschluckt
	// -> daher immer loggen und weiterwerfen
	static Runnable protokolliereFehler(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (Throwable t) {
				logger.error("Fehler: Unbehandelter Fehler in einem Hintergrund-Task ({})", task.getClass()
						.getName(), t);
				// Rethrowing keeps the failure in the task's Future; for a fixed-rate task it also
				// suppresses all later runs.
				throw t;
			}
		};
	}

	/**
	 * Stop a scheduled runnable task
	 *
	 * @param task
	 */
	public void shutdownTask(Runnable task) {
		final ExecutorService executor = tasksPool.remove(task);
		if (executor != null && executor != cachedExecutorPool) {
			executor.shutdown();
		}
	}

	/**
	 * Retrieve the currently used ExecutorService for a normal Thread Pool
	 *
	 * @return the CachedExecutorPool
	 */
	public ExecutorService getCachedExecutorPool() {
		return cachedExecutorPool;
	}

	/**
	 * Retrieve the currently used ExecutorService for a daemon Thread Pool
	 *
	 * @return the DaemonThradsExecutorPool
	 */
	public ExecutorService getDaemonThradsExecutorPool() {
		return daemonExecutorPool;
	}

	public static GalreBexAsyncExecutor getInstance() {
		if (instance == null) {
			instance = new GalreBexAsyncExecutor();
		}
		return instance;
	}
}
