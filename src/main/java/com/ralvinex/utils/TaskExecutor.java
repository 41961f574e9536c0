/*
 * A single-method hook for running a Runnable; each implementation decides on which thread and
 * when it runs.
 */
package com.ralvinex.utils;

public interface TaskExecutor {
	void execute(Runnable runnable);
}
