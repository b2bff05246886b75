/*
 * Lazily created single instance holding a pool of three threads fed by a queue of at most five
 * waiting tasks.
 */
package lorbefen.yourapps.configlibrary.g.a;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private int corePoolSize = 3;
	private int maxPoolSize = 3;
	private long keepAliveSeconds = 120;
	private ThreadPoolExecutor executor = null;
	/**
	 * With three tasks running and five waiting, execute rejects the next task through the pool's
	 * default handler, which throws RejectedExecutionException.
	 */
	private final ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			5);
	private static TaskExecutor instance;

	private TaskExecutor() {
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveSeconds, TimeUnit.SECONDS, workQueue);
	}

	public static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void submit(RequestTask newTask) {
		executor.execute(newTask);
	}

}
