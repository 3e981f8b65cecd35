// Stand-in for the scheduler library's running-task context (set by the host scheduler for the running thread).
package com.sshtools.gardensched;

public class TaskContext {

	private static final ThreadLocal<TaskContext> CURRENT = new ThreadLocal<>();

	private final TaskProgress progress;

	public TaskContext(TaskProgress progress) {
		this.progress = progress;
	}

	public static TaskContext get() {
		return CURRENT.get();
	}

	public static void set(TaskContext ctx) {
		if(ctx == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(ctx);
		}
	}

	public TaskProgress progress() {
		return progress;
	}
}
