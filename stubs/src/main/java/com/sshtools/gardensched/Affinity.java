// Stand-in for the scheduler library's node affinity.
package com.sshtools.gardensched;

public enum Affinity {
	ANY
}
