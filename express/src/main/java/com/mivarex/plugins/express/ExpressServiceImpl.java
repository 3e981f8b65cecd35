/*
 * Spring service that, when the application starts, makes PortalPage the default page of the
 * shared page cache.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.plugins.features.LicenseConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpressServiceImpl implements ExpressService, StartupAware {

	@Autowired
	private PageCache pageCache;
	
	@AutowiredExtension
	private LicenseConfigurationService licenseService;
	
	/**
	 * Called once through StartupAware during application startup.
	 */
	@Override
	public void onApplicationStartup() {
		pageCache.setDefaultPage(PortalPage.class);
	}
}
