/*
 * Home page resolver that sends users who are not administrators to the credential management page
 * and returns no page for administrators.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.HomePageResolver;
import com.jadaptive.api.ui.Page;
import com.jadaptive.plugins.authentication.policies.ManageCredentialsPage;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExpressUserHomePage implements HomePageResolver {

	@Autowired
	private PermissionService permissionService;

	@Override
	public int getWeight() {
		// Weight 2000 ranks this resolver among the other HomePageResolver implementations.
		return 2000;
	}

	@Override
	public Collection<String> getPermissions() {
		// This resolver asks for no permissions of its own.
		return Collections.emptyList();
	}

	@Override
	public Optional<Class<? extends Page>> resolve() {

		// An AccessDeniedException from the administrator check is swallowed, so the user falls
		// through to the credentials page.
		try 
		{
			
			if(permissionService.isAdministrator()) {
				// An empty result gives administrators no page from this resolver.
				return Optional.empty();
			}
		} catch(AccessDeniedException e) {
			
		}
		return Optional.of(ManageCredentialsPage.class);
	}
}
