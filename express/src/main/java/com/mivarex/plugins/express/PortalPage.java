package com.mivarex.plugins.express;

import com.jadaptive.api.ui.HtmlPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;

import org.pf4j.Extension;

/**
 * Public landing page, made the default page at startup. Its view holds the #passwordReset link
 * that ExpressHtmlExtender removes under a PAYG licence with no credits.
 */
@Extension
@RequestPage(path = "portal")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome" })
@PageProcessors(extensions = { "i18n" })
public class PortalPage extends HtmlPage {

	@Override
	public String getUri() {
		return "portal";
	}
}
