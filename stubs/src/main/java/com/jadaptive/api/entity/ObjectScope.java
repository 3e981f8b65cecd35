// Stand-in for the host platform's object scope.
package com.jadaptive.api.entity;

public enum ObjectScope {
	TENANT, GLOBAL
}
