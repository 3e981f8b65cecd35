// Stand-in for the host platform's dynamic table column provider (no member is called).
package com.jadaptive.api.template;

public interface DynamicColumnService {
}
