// Stand-in for the host platform's field types.
package com.jadaptive.api.template;

public enum FieldType {
	TEXT, TEXT_AREA, BOOL, ENUM, INTEGER, LONG, TIME, TIMESTAMP, ISO_CURRENCY, OBJECT_REFERENCE, ATTACHMENT
}
