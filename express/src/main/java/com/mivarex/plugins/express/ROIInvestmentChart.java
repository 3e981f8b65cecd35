/*
 * Dashboard widget that shows an estimated return on investment: recorded password resets
 * multiplied by a configured cost per reset, followed by the configured currency label.
 * renderWidget reads the cost once and fills two elements in the card: #roiAll with the all-time
 * total and #roiMonth with the total for the last-month to this-month range. When the
 * jadaptive.development system property is true, fixed counts are used instead of the usage
 * figures. wantsDisplay shows the widget only to administrators.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.stats.UsageService;
import com.jadaptive.api.ui.BasicDashboardTypes;
import com.jadaptive.api.ui.DashboardType;
import com.jadaptive.plugins.dashboard.DashboardWidget;
import com.jadaptive.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class ROIInvestmentChart implements DashboardWidget {

	private static final String RESOURCE_KEY = "roiInvestmentChart";

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private UsageService usageService;

	@Autowired
	private SingletonObjectDatabase<ROIConfiguration> config;

	@Override
	public String getIcon() {
		return "fa-chart-line-up";
	}

	@Override
	public String getBundle() {
		return "express";
	}

	@Override
	public String getName() {
		return RESOURCE_KEY;
	}

	@Override
	public DashboardType getType() {
		return BasicDashboardTypes.SERVER_INFORMATION;
	}

	@Override
	public void renderWidget(Document document, Element card, Element widgetAccessories) throws IOException {

		card.addClass("h-100");

		// Both totals multiply this cost by a reset count. With "%,d" and an English default
		// locale, 40 resets at a cost of 25 print as "1,000" followed by the currency.
		Long unitCost = config.getObject(ROIConfiguration.class).getPasswordResetCost();
		Long passwordResets = usageService.sumOfDailyValues("passwordReset");
		// Boolean.getBoolean reads a JVM system property, so real usage is used unless
		// -Djadaptive.development=true is set. In that case fixed counts of 125 (all-time) and 20
		// (month) are shown.
		if(!Boolean.getBoolean("jadaptive.development"))
			card.selectFirst("#roiAll").text(String.format(Locale.getDefault(), "%,d %s", passwordResets * unitCost,
					config.getObject(ROIConfiguration.class).getDisplayCurrency()));
		else
			card.selectFirst("#roiAll").text(String.format(Locale.getDefault(), "%,d %s", 125L * unitCost,
					config.getObject(ROIConfiguration.class).getDisplayCurrency()));
		
		
		// This is the same calculation limited to the range from Utils.lastMonth() to
		// Utils.thisMonth(), and the result is written to #roiMonth.
		Long monthPasswordResets = usageService.sumOfDailyValues("passwordReset", Utils.lastMonth(), Utils.thisMonth());
		if(!Boolean.getBoolean("jadaptive.development"))
			card.selectFirst("#roiMonth").text(String.format(Locale.getDefault(), "%,d %s", monthPasswordResets * unitCost,
				config.getObject(ROIConfiguration.class).getDisplayCurrency()));
		else
			card.selectFirst("#roiMonth").text(String.format(Locale.getDefault(), "%,d %s", 20L * unitCost,
				config.getObject(ROIConfiguration.class).getDisplayCurrency()));
	}

	@Override
	public Integer weight() {
		return 99999;
	}

	@Override
	public boolean wantsDisplay() {
		try {
			// assertAdministrator reports failure by throwing AccessDeniedException. The catch
			// turns that into false, so non-administrators just don't get the widget instead of
			// getting an error.
			permissionService.assertAdministrator();
			return true;
		} catch (AccessDeniedException e) {
			return false;
		}
	}

}
