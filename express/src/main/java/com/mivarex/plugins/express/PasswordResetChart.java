/*
 * Dashboard widget, shown only to administrators, that lays out a password reset chart. It loads
 * the amCharts 5 scripts into the page head, adds unsafe-inline to the script content security
 * policy, and emits a time-span dropdown above an empty chart container. It adds no chart data
 * itself; the container with id passwordResetChart starts empty.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.session.SessionUtils;
import com.jadaptive.api.ui.BasicDashboardTypes;
import com.jadaptive.api.ui.DashboardType;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.api.ui.pages.ext.BootstrapThemeService;
import com.jadaptive.api.ui.renderers.form.DropdownFormInput;
import com.jadaptive.plugins.dashboard.DashboardWidget;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class PasswordResetChart implements DashboardWidget {

	private static final String RESOURCE_KEY = "passwordResetChart";

	@Autowired
	private SessionUtils sessionUtils;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private BootstrapThemeService themeResolver;

	@Override
	public String getIcon() {
		return "fa-chart-line-up";
	}

	@Override
	public String getBundle() {
		// The resource bundle is authenticationPolicy, not express.
		return "authenticationPolicy";
	}

	public String getName() {
		return RESOURCE_KEY;
	}

	@Override
	public DashboardType getType() {
		return BasicDashboardTypes.SERVER_INFORMATION;
	}

	@Override
	public void renderWidget(Document document, Element element, Element widgetAccessories) throws IOException {

		PageHelper.appendHeadScript(document, "/app/content/amcharts5/index.js");
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/xy.js");
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/themes/Animated.js");
		
		// The dark theme script is added only when the current Bootstrap theme is dark.
		if(themeResolver.getTheme().isDark()) {
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/themes/Dark.js");
		}
		
		// Adds unsafe-inline to script-src on the response of the current request.
		sessionUtils.addContentSecurityPolicy(Request.response(), "script-src",  "unsafe-inline");		

		var row = new Element("div").addClass("row");
		element.appendChild(row);
		var e = new Element("div").addClass("col-6");
		row.appendChild(e);

		var dropdown = new DropdownFormInput("timeSpanPR", "timeSpanPR", "timeSpanPR");
		dropdown.disableDecoration();
		// The input is rendered into the half-width left column before its options are added.
		dropdown.renderInput(e, "", false);
		dropdown.addInputValue("7", "7 Days");
		dropdown.addInputValue("14", "14 Days");
		dropdown.addInputValue("30", "30 Days");
		dropdown.addInputValue("60", "60 Days");
		dropdown.addInputValue("90", "90 Days");
		// Options are day counts, and 7 days is selected initially.
		dropdown.setSelectedValue("7", "7 Days");

		// The chart container is appended after the dropdown row and spans the full width.
		element.appendChild(new Element("div").attr("id", "passwordResetChart").addClass("w-100 chart-height"));
	}

	@Override
	public Integer weight() {
		return 0;
	}

	@Override
	public boolean wantsDisplay() {
		try {
			// The widget is shown only when the administrator assertion passes; an
			// AccessDeniedException hides it.
			permissionService.assertAdministrator();
			return true;
		} catch (AccessDeniedException e) {
			return false;
		}
	}

}
