// Stand-in for the host platform's validation types.
package com.jadaptive.api.template;

public enum ValidationType {
	REQUIRED, EMPTY, URL, RANGE, PORT, HOSTNAME, IPV4, IPV6, CIDR_V4, CIDR_V6, TIME_24
}
