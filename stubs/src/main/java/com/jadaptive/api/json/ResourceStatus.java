// Stand-in for the host platform's JSON result carrying a resource (the plugins only name the type).
package com.jadaptive.api.json;

public class ResourceStatus<T> extends RequestStatusImpl {
}
