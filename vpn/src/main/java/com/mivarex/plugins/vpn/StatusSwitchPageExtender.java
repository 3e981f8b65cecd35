/*
 * Injects the vpn.js script into the body of any page whose URI starts with
 * /app/ui/search/networks. isExtending chooses the pages by prefix match, and processStart appends
 * the script.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.ui.HtmlPageExtender;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageHelper;

import java.io.FileNotFoundException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;

@Extension
public class StatusSwitchPageExtender implements HtmlPageExtender {

	@Override
	public boolean isExtending(Page page, String uri) {
		return uri.startsWith("/app/ui/search/networks");
	}

	@Override
	public void processStart(Document doc, String currentPath, Page contentPage) throws FileNotFoundException {
		PageHelper.appendBodyScript(doc, "/app/content/js/vpn.js");
	}

}
