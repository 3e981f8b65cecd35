/*
 * Defines a global-scope authentication policy type for VPN logins that always reports it needs a
 * session and counts as a login policy. It adds two boolean settings on the "factors" view:
 * whether the password is asked on the first page and whether a password is required at all. Both
 * start as true.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.auth.AuthenticationPolicy;
import com.jadaptive.api.auth.AuthenticationPolicyService;
import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.ObjectView;

@ObjectDefinition(
		bundle = "vPNAuthenticationPolicy",
		resourceKey = VPNAuthenticationPoliicy.RESOURCE_KEY,
		scope = ObjectScope.GLOBAL,
		defaultColumn = "name"
)
@ObjectServiceBean(bean = AuthenticationPolicyService.class)
@GenerateEventTemplates("vPNAuthenticationPolicy")
public class VPNAuthenticationPoliicy extends AuthenticationPolicy {
	
	public static final String RESOURCE_KEY = "vPNAuthenticationPolicy";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@ObjectField(type=FieldType.BOOL, defaultValue = "true")
	@ObjectView("factors")
	Boolean passwordOnFirstPage = Boolean.TRUE;

	@ObjectField(type=FieldType.BOOL, defaultValue = "true")
	@ObjectView("factors")
	Boolean passwordRequired = Boolean.TRUE;
	
	public Boolean getPasswordOnFirstPage() {
		return passwordOnFirstPage;
	}

	public void setPasswordOnFirstPage(Boolean passwordOnFirstPage) {
		this.passwordOnFirstPage = passwordOnFirstPage;
	}

	@Override
	public boolean isSessionRequired() {
		return true;
	}

	public Boolean getPasswordRequired() {
		return passwordRequired;
	}

	/**
	 * Takes a primitive, so the stored value can be set to true or false here but not back to
	 * null.
	 */
	public void setPasswordRequired(boolean passwordRequired) {
		this.passwordRequired = passwordRequired;
	}

	@Override
	public boolean isLoginPolicy() {
		return true;
	}

	
}
