/*
 * Polls a ThreadPoolManager's queue, runs each task on its executor, and sleeps 200 ms when the
 * queue is empty. An interrupt ends the loop and shuts the executor down.
 */
package com.selnevel.utils;

final class TaskPollWorker implements Runnable {
	private static final String TAG = "ThreadPoolManager";
	private ThreadPoolManager manager = null;

	TaskPollWorker(ThreadPoolManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		LogUtil.i(TAG, "开始轮询");
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Runnable nextRunner = manager.pollTask();
				if (nextRunner != null) {
					manager.executor.execute(nextRunner);
				} else {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						// Restores the flag that sleep cleared, so the while condition sees it and
						// exits.
						Thread.currentThread().interrupt();
					}
				}
			}
		} finally {
			manager.executor.shutdown();
		}
		LogUtil.i(TAG, "结束轮询");
	}
}
