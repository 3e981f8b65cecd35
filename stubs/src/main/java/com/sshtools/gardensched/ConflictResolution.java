// Stand-in for the scheduler library's handling of a task id already scheduled.
package com.sshtools.gardensched;

public enum ConflictResolution {
	REPLACE, IGNORE
}
