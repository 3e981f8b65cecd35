/*
 * Defines a global, stored authentication policy type for identity verification, built on the
 * login policy and served through AuthenticationPolicyService. The identity controller uses its
 * default instance to drive the login it starts. Two boolean settings, both true by default,
 * appear under the "factors" view.
 */
package com.mivarex.plugins.express.identity;

import com.jadaptive.api.auth.AuthenticationPolicyService;
import com.jadaptive.api.auth.LoginAuthenticationPolicy;
import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;

@ObjectDefinition(
		bundle = IdentityVerificationPolicy.RESOURCE_KEY, 
		resourceKey = IdentityVerificationPolicy.RESOURCE_KEY,
		scope = ObjectScope.GLOBAL,
		defaultColumn = "name")
@ObjectServiceBean(bean = AuthenticationPolicyService.class)
@GenerateEventTemplates(IdentityVerificationPolicy.RESOURCE_KEY)
public class IdentityVerificationPolicy extends LoginAuthenticationPolicy {

	private static final long serialVersionUID = 6370787903647982803L;

	/**
	 * This one key serves as the bundle, the resource key and the event template name, so changing
	 * it changes all three.
	 */
	public static final String RESOURCE_KEY = "identityVerificationPolicy";
	
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	
	/**
	 * The annotation default and the field initializer are both true; keep them in step when
	 * changing either.
	 */
	@ObjectField(
			type = FieldType.BOOL, defaultValue = "true", view = "factors")
	Boolean passwordOnFirstPage = Boolean.TRUE;
	
	@ObjectField(
			type = FieldType.BOOL, defaultValue = "true", view = "factors")
	Boolean passwordRequired = Boolean.TRUE;
	
	public Boolean getPasswordOnFirstPage() {
		return passwordOnFirstPage;
	}
	public void setPasswordOnFirstPage(Boolean passwordOnFirstPage) {
		this.passwordOnFirstPage = passwordOnFirstPage;
	}
	/**
	 * Always false; this policy does not require a session.
	 */
	@Override
	public boolean isSessionRequired() {
		return false;
	}
	
	public Boolean getPasswordRequired() {
		return passwordRequired;
	}
	/**
	 * This setter takes a primitive, so passing a null Boolean would fail on unboxing, whereas
	 * setPasswordOnFirstPage accepts null.
	 */
	public void setPasswordRequired(boolean passwordRequired) {
		this.passwordRequired = passwordRequired;
	}
	@Override
	public boolean isLoginPolicy() {
		// Returns true unconditionally, marking the policy as one used for login.
		return true;
	}
}
