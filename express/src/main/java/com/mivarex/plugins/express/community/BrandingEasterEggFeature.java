/*
 * Feature switch that reports "Branding" as enabled in two cases: while the easter egg claim is
 * currently valid, or when the license is free and its comments contain "with Branding Enabled".
 * Any other feature name returns false.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.plugins.features.DynamicFeature;
import com.jadaptive.plugins.features.LicenseConfigurationService;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class BrandingEasterEggFeature implements DynamicFeature {

	public final static String BRANDING = "Branding";

	@Autowired
	private BrandingEasterEggService service;
	
	@Autowired
	private LicenseConfigurationService licenseService;

	@Override
	public boolean isEnabled(String featureName) {
		if (BRANDING.equals(featureName)) {
			return service.isEasterEggClaimed()
					|| (licenseService.isFree() && licenseService.getComments().contains("with Branding Enabled") );
		} else {
			return false;
		}
	}

}
