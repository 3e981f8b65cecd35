// Stand-in for the host platform's dashboard card; its body starts from <ClassName>.html when there is one.
package com.jadaptive.plugins.dashboard;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.ExtensionPoint;

import com.jadaptive.api.ui.BasicDashboardTypes;
import com.jadaptive.api.ui.DashboardType;

public interface DashboardWidget extends ExtensionPoint {

	String getIcon();

	default String getIconGroup() {
		return "fa-solid";
	}

	String getBundle();

	String getName();

	default DashboardType getType() {
		return BasicDashboardTypes.SERVER_INFORMATION;
	}

	default void renderWidget(Document document, Element element) throws IOException {
	}

	/** widgetAccessories is the card's header, for controls beside the title. */
	default void renderWidget(Document document, Element element, Element widgetAccessories) throws IOException {
		renderWidget(document, element);
	}

	Integer weight();

	boolean wantsDisplay();
}
