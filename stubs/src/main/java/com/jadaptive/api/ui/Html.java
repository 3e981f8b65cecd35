// Stand-in for the host platform's element builders.
package com.jadaptive.api.ui;

import org.jsoup.nodes.Element;

public class Html {

	public static Element tr() {
		return new Element("tr");
	}

	public static Element td() {
		return new Element("td");
	}

	public static Element a(String href) {
		return new Element("a").attr("href", href);
	}

	public static Element i(String... classes) {
		return new Element("i").addClass(String.join(" ", classes));
	}
}
