// Stand-in for the scheduler library's progress reporting.
package com.sshtools.gardensched;

public interface TaskProgress {

	void message(String bundle, String key, Object... args);
}
