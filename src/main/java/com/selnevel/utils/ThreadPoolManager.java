/*
 * Queues NamedTasks in a list and, once startPolling has launched a TaskPollWorker thread, feeds
 * them to a fixed thread pool. addTask and pollTask share the queue lock. The constructor
 * arguments are not stored, so the pool always has 5 threads and tasks leave in FIFO order.
 */
package com.selnevel.utils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理器
 */
public final class ThreadPoolManager {

	private static final String TAG = "ThreadPoolManager";

	// 线程池的线程数量
	private int threadCount = 5;
	// 队列模式：0 为先进先出，其他为后进先出
	private int lifoMode = 0;
	ExecutorService executor = Executors.newFixedThreadPool(threadCount);// 内置的线程池executor
	private LinkedList<NamedTask> taskQueue = new LinkedList<NamedTask>();// 任务队列

	public ThreadPoolManager(int threadCount, int lifoMode) {
	}

	/**
	 * Returns null for an empty queue; in LIFO mode it returns the newest task, since addTask
	 * appends at the tail.
	 */
	final NamedTask pollTask() {
		NamedTask pollTask = null;
		synchronized (taskQueue) {
			if (taskQueue.size() > 0) {
				if (lifoMode == 0) {
					pollTask = taskQueue.removeFirst();// 先进先出模式，获取队列对象
				} else {
					pollTask = taskQueue.removeLast();// 后进先出
				}
				LogUtil.i(TAG, "remove task: " + pollTask.getName());
			}
		}
		return pollTask;
	}

	// 轮询任务队列的线程
	private Thread pollThread;

	/**
	 * Only the first call starts a thread; later calls do nothing.
	 */
	public final void startPolling() {
		if (pollThread == null) {
			pollThread = new Thread(new TaskPollWorker(this));
			pollThread.start();
		}
	}

	public final void addTask(NamedTask newTask) {
		synchronized (taskQueue) {
			LogUtil.i(TAG, "add task: " + newTask.getName());
			taskQueue.addLast(newTask);
		}
	}

}
