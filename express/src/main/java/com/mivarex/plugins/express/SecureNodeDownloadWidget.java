/*
 * Renders a dashboard widget, shown only to administrators, that offers Windows installer
 * downloads. renderWidget builds a row holding a localized description, a dropdown of installer
 * URLs and a download button. It then appends a page script that sends the browser to the selected
 * URL when the button is clicked. wantsDisplay decides whether the dashboard shows the widget at
 * all.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.api.ui.renderers.DropdownInput;
import com.jadaptive.plugins.dashboard.DashboardWidget;

import java.util.HashMap;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class SecureNodeDownloadWidget implements DashboardWidget {

	@Autowired
	private PermissionService permissionService;
	
	@Override
	public String getIcon() {
		return "fa-windows";
	}

	@Override
	public String getIconGroup() {
		return "fa-brands";
	}

	@Override
	public String getBundle() {
		return "vendor";
	}

	@Override
	public String getName() {
		return "downloads";
	}

	@Override
	public void renderWidget(Document document, Element element) {
		
		Element e;
		element.appendChild( 
				e = new Element("div")
					.addClass("row")
				);
		
		e.appendChild(new Element("div")
				.addClass("col-12")
				.appendChild(
						new Element("p")
							.attr("jad:bundle", "vendor")
							.attr("jad:i18n", "downloads.desc")
					));
		
		// The name "downloadWidget" must match the selector in the click script below, which reads
		// the value from input[name="downloadWidget"].
		var input = new DropdownInput("downloadWidget", "vendor");
		// Keys are the download URLs, which become the option values, and values are the visible
		// labels; a HashMap imposes no order on these entries.
		var options = new HashMap<String,String>();
		options.put("https://downloads.example/app/api/versions/download/latest/Windows%20Secure%20Node/SecureNodeExe/", "Windows Installer EXE");
		options.put("https://downloads.example/app/api/versions/download/latest/Windows%20Secure%20Node/SecureNodeMSI/", "Windows Installer MSI");
		
		e.appendChild(
				new Element("div")
					.addClass("col-12")
					.appendChild(input.renderInput())
				);

		// The empty string passed here matches the click script's check, which ignores clicks
		// while the input's value is empty.
		input.renderValues(options, "", false);
		
		e.appendChild(
				new Element("div")
					.addClass("col-12 mt-3")
					.appendChild(
							new Element("button")
								.attr("id", "downloadButton")
								.addClass("btn btn-primary float-end")
								.appendChild(
										new Element("i").addClass("fa-solid fa-download pe-1")
									)
								.appendChild(
										new Element("span").attr("jad:bundle", "default").attr("jad:i18n", "download.name")
									)
					));
		
		// The download happens on the client: setting window.location to the selected URL makes
		// the browser request it in the current tab.
		PageHelper.appendBodyScriptSnippet(document,  
				"$('#downloadButton').click(function(e) {\n" + 
				"	if($('input[name=\"downloadWidget\"]').val()!=='') {\n" + 
				"		window.location = $('input[name=\"downloadWidget\"]').val();\n" + 
				"	}\n" + 
				"});" 
			);
	}

	@Override
	public Integer weight() {
		return 9999;
	}

	@Override
	public boolean wantsDisplay() {
		// Only users the permission service reports as administrators get this widget.
		return permissionService.isAdministrator();
	}

}
