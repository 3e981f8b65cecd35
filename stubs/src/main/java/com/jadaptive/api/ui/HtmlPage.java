// Stand-in for the host platform's HTML page: its view is <ClassName>.html beside the class.
package com.jadaptive.api.ui;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class HtmlPage implements Page {

	/** Loads the page's view (an empty document when it has none). */
	public Document view() throws IOException {
		try(var in = getClass().getResourceAsStream(getClass().getSimpleName() + ".html")) {
			return in == null ? Jsoup.parse("<html><head></head><body></body></html>") : Jsoup.parse(in, "UTF-8", "");
		}
	}

	/** Runs the page's content hooks on its view. */
	public void generate(Document document) throws IOException {
		generateContent(document);
		documentComplete(document);
	}

	protected void generateContent(Document document) throws IOException {
	}

	protected void documentComplete(Document document) throws FileNotFoundException, IOException {
	}
}
