/*
 * Alert source that promotes the branding reward until a valid claim exists. query returns nothing
 * while the claim is valid. Otherwise it builds a setup alert with a LinkedIn icon, duration and
 * permanent dismissal options with a seven-day duration, and an action that leads to
 * BrandingEasterEggPage.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.PageRedirect;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.AlertType;
import com.jadaptive.plugins.alerts.Monitor;

import java.time.Duration;
import java.util.Optional;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class PasswordExpressBrandingEasterEggMonitor implements Monitor {

    @Autowired
    private PageCache pageCache;

    @Autowired
    BrandingEasterEggService service;

    @Override
    public Optional<Alert> query() {
        if (service.isEasterEggClaimed())
            return Optional.empty();
        
        return Optional.of(new Alert.Builder()
            .icon("fa-linkedin").iconGroup("fa-brands")
            .bundle("express")
            .resourceKey("alert.brandingEasterEgg")
            .type(AlertType.SETUP)
            .dismission(Alert.Dismission.DURATION)
            .dismission(Alert.Dismission.FOREVER)
            .dimissDuration(Duration.ofDays(7))
            .dismissBundle("express")
            .action("claimReward.text", "fa-trophy", () -> {
                // Navigation works by throwing PageRedirect with the page instance taken from
                // PageCache.
                throw new PageRedirect(pageCache.getPage(BrandingEasterEggPage.class));
            }, "btn btn-success")
        .build());
    }
}
