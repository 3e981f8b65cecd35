// Stand-in for the host platform's licence service (the host's one always refuses: free, no PAYG credits, no comments).
package com.jadaptive.plugins.features;

public interface LicenseConfigurationService {

	boolean isFree();

	boolean isPAYG();

	boolean hasRemainingPAYGCredits();

	String getComments();
}
