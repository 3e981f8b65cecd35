// Stand-in for the host platform's page extender: changes pages it extends before and after their content.
package com.jadaptive.api.ui;

import java.io.FileNotFoundException;

import org.jsoup.nodes.Document;
import org.pf4j.ExtensionPoint;

public interface HtmlPageExtender extends ExtensionPoint {

	/** pageResourcePath is the request path, e.g. /app/ui/search/networks. */
	boolean isExtending(Page page, String pageResourcePath);

	default void processStart(Document document, String pageResourcePath, Page page) throws FileNotFoundException {
	}

	default void processEnd(Document document, String pageResourcePath, Page page) throws FileNotFoundException {
	}
}
