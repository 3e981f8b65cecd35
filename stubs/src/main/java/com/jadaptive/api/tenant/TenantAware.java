// Stand-in for the host platform's tenant start callback.
package com.jadaptive.api.tenant;

public interface TenantAware {

	void tenantStarted(Tenant tenant);
}
