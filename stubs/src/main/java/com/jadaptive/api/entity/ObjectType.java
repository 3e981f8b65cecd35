// Stand-in for the host platform's object kinds.
package com.jadaptive.api.entity;

public enum ObjectType {
	COLLECTION, OBJECT, SINGLETON
}
