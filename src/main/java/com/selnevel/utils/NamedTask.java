/*
 * Base for Runnables carrying a name; the request tasks store their URL here, and the pool logs
 * it.
 */
package com.selnevel.utils;

abstract public class NamedTask implements Runnable {
	private String name = "";

	public NamedTask(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public NamedTask() {

	}
}
