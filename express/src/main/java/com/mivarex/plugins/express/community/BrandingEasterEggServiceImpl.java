/*
 * Manages the branding reward claim. claimEasterEgg checks that the URL is an http(s) LinkedIn
 * address, fetches the post through LinkedInPlatform and validates it with
 * PasswordExpressBrandingEasterEgg. It then stores the URL, code, check time and a SHA-256 hash of
 * the three in the singleton config. isEasterEggClaimed recomputes that hash and treats the claim
 * as valid for 72 hours after the last check, but only on a free license. At startup each node
 * runs checkClaim locally, which re-validates a stored claim and reschedules itself, so a post
 * that stays valid keeps renewing the 72-hour window.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.app.App;
import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.scheduler.SchedulerService;
import com.jadaptive.plugins.features.LicenseConfigurationService;
import com.jadaptive.plugins.features.community.LinkedInPlatform;
import com.jadaptive.utils.Utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BrandingEasterEggServiceImpl implements BrandingEasterEggService, StartupAware {

    static Logger log = LoggerFactory.getLogger(BrandingEasterEggServiceImpl.class);

    @Autowired
    private SingletonObjectDatabase<PasswordExpressBrandingEasterEggConfig> repository;

    @Autowired
    private SchedulerService schedulerService;
    
    @Autowired
    private LicenseConfigurationService licenseService;

    @Override
    public boolean isEasterEggClaimed() {
        var claim = repository.getObject(PasswordExpressBrandingEasterEggConfig.class);
        if (isConfigured(claim)) {
            var claimDate = claim.getLastChecked();
            var hash = generateHash(claim.getPostUrl(), claim.getVerificationCode(), claimDate);
            // A matching hash means the URL, code and time are the set claimEasterEgg wrote
            // together. For example, a claim checked at hour 0 counts until hour 72.
            if (hash.equals(claim.getValidityHash()))
                return Utils.now().before(DateUtils.addHours(claimDate, 72));
        }
        return false;
    }

	/**
	 * Non-free licenses always count as not configured. That makes isEasterEggClaimed false and
	 * stops checkClaim from re-validating.
	 */
	private boolean isConfigured(PasswordExpressBrandingEasterEggConfig claim) {
		if(licenseService.isFree()) {
			return StringUtils.isNoneBlank(claim.getPostUrl(), claim.getValidityHash());
		} else {
			return false;
		}
	}

    @Override
    public void claimEasterEgg(String url, String authenticationCode) throws IOException {
        var claim = repository.getObject(PasswordExpressBrandingEasterEggConfig.class);
		var linkedIn = App.bean(LinkedInPlatform.class);
        var egg = App.bean(PasswordExpressBrandingEasterEgg.class);
        // The host is checked before fetchPostContent, so only LinkedIn addresses are ever
        // requested.
        if (!isLinkedInUrl(url))
            throw new IOException("URL must be a LinkedIn post!");

        var errors = egg.validate(linkedIn.fetchPostContent(url), authenticationCode);
        if (!errors.isEmpty())
            throw new IOException(generateErrorMessage(errors));

        claim.setPostUrl(url);
        claim.setVerificationCode(authenticationCode);
        // The same Date is stored and hashed. generateHash uses it only down to the second.
        var now = Utils.now();
        claim.setLastChecked(now);
        claim.setValidityHash(generateHash(url, authenticationCode, now));
        repository.saveObject(claim);
    }

    private static boolean isLinkedInUrl(String url) {
        if (url == null)
            return false;
        try {
            var uri = new URI(url.trim());
            var scheme = uri.getScheme();
            var host = uri.getHost();
            if (scheme == null || host == null)
                return false;
            if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http"))
                return false;
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("linkedin.com") || host.endsWith(".linkedin.com");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private String generateErrorMessage(List<String> errors) {
        return Utils.csv("<br/>", errors.toArray(new String[0]));
    }

    /**
     * The fields are trimmed, joined with "|" and followed by the timestamp in yyyy-MM-dd-HH-mm-ss
     * form. Changing any stored field without recomputing the hash makes isEasterEggClaimed return
     * false.
     */
    private String generateHash(String url, String authenticationCode, Date now) {
        return DigestUtils.sha256Hex(StringUtils.trimToEmpty(url) + "|" + StringUtils.trimToEmpty(authenticationCode) + "|"
                + Utils.formatDate(now, "yyyy-MM-dd-HH-mm-ss"));
    }

    @Override
    public void onApplicationStartup() {
    	/* Use nodes run now this method (checkClaim) on application start. We want this local to this node,
    	 * and we want it even if we aren't clustered.
    	 */
    	schedulerService.runLocallyNow(() -> checkClaim());
    }

    private void checkClaim() {
        var claim = repository.getObject(PasswordExpressBrandingEasterEggConfig.class);
        if (isConfigured(claim)) {
            try {
                // Re-running the full claim refreshes lastChecked and the hash when it succeeds. A
                // failure is only logged, and the old record then lapses 72 hours after its last
                // check.
                claimEasterEgg(claim.getPostUrl(), claim.getVerificationCode());
            } catch (IOException e) {
                log.error("Failed to verify branding easter egg claim: " + e.getMessage(), e);
            }
        }
    	/* Check the claim again on this node in 20 to 24 hours.
		 */
		schedulerService.scheduleLocallyIn(() -> checkClaim(), Duration.ofMinutes(new Random().nextInt(1200, 1440)));
    }
}
