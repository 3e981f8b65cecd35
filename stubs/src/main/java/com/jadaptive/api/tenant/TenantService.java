// Stand-in for the host platform's tenant service.
package com.jadaptive.api.tenant;

public interface TenantService {

	Tenant getCurrentTenant();
}
