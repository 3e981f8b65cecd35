/*
 * Removes the password reset element from portal pages once licenseService reports isPAYG with no
 * remaining PAYG credits; isExtending decides whether the extender applies, then processEnd edits
 * the page's jsoup document.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.api.ui.HtmlPageExtender;
import com.jadaptive.api.ui.Page;
import com.jadaptive.plugins.features.LicenseConfigurationService;

import java.io.FileNotFoundException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;

@Extension
public class ExpressHtmlExtender implements HtmlPageExtender {

    @AutowiredExtension
    private LicenseConfigurationService licenseService;

    @Override
    public boolean isExtending(Page page, String pageResourcePath) {
        // All three conditions must hold, so non-portal pages, or PAYG pages with credits left,
        // keep the element.
        return page instanceof PortalPage && licenseService.isPAYG() && !licenseService.hasRemainingPAYGCredits();
    }

    @Override
    public void processEnd(Document document, String pageResourcePath, Page page) throws FileNotFoundException {
        // Only the first element with id passwordReset is removed, along with its children.
        document.selectFirst("#passwordReset").remove();
    }

}
