/*
 * Serves the "ticket-created" page. After the base class builds the page, it copies the value kept
 * in the session under "ticketId" into the jad:arg0 attribute of the ticketInfo element, for use
 * by the i18n page processor. That value must be placed in the session as a String before this
 * page renders.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.HtmlPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;

@Extension
@RequestPage(path = "ticket-created")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = { "i18n" })
public class CompletedWizard extends HtmlPage {

	public static final String TICKET_ID = "ticketId";

	@Override
	public String getUri() {
		return "ticket-created";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		super.generateContent(document);
		// selectFirst returns null when no element matches, so the page template must contain an
		// element with id ticketInfo.
		document.selectFirst("#ticketInfo").attr("jad:arg0", (String) Request.get().getSession().getAttribute(TICKET_ID));
	}

}
