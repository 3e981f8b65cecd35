// Stand-in for the host platform's page helper: adds scripts to a page.
package com.jadaptive.api.ui;

import org.jsoup.nodes.Document;

public class PageHelper {

	public static void appendHeadScript(Document document, String src) {
		document.head().appendElement("script").attr("src", src);
	}

	public static void appendBodyScript(Document document, String src) {
		document.body().appendElement("script").attr("src", src);
	}

	public static void appendBodyScriptSnippet(Document document, String script) {
		document.body().appendElement("script").appendText(script);
	}
}
