/*
 * Adjusts the rendered external-access page and its review summary. afterProcess puts the detected
 * public address into the address placeholder and the reserved port into the port placeholder.
 * processReview shows the port that finish will actually save. Both read the "reserved" parameter
 * that NetworkSetupSection.beforeProcess stores in the shared wizard state.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.setup.ObjectSection;
import com.jadaptive.api.ui.wizards.WizardState;
import com.mivarex.plugins.vpn.WebIp;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class ExternalAccessSection extends ObjectSection {

	public ExternalAccessSection() {
		super(ExternalAccess.RESOURCE_KEY, 1002);
	}
	
	@Autowired
	private WebIp webIp;

	@Override
	public void afterProcess(Document document, WizardState state) {
		// The placeholder is only a hint. When getWebIpOr is empty, the fallback text appears, and
		// the stored address stays whatever the user typed.
		document.getElementById("externalAddress").attr("placeholder", webIp.getWebIpOr().orElse(
				"Could not automatically determine address"));
		Element externalPortEl = document.getElementById("externalPort");
		// A stored port of 0 would render as "0". Clearing it lets the reserved-port placeholder
		// show through.
		if(externalPortEl.val().equals("0"))
			externalPortEl.val("");

		// If the parameter is absent, String.valueOf of a null Integer gives the text "null".
		externalPortEl.attr("placeholder", String.valueOf((Integer) state.getParameter(NetworkSetupSection.RESERVED)));
	}
	
	@Override
	public void processReview(Document document, WizardState state) {
		super.processReview(document, state);
		// For example, with an entry of 0 and a reserved port of 51820, the summary shows 51820.
		ExternalAccess external = state.getObject(ExternalAccess.class);
		Integer port = (Integer) state.getParameter(NetworkSetupSection.RESERVED);
		// Shows the port that finish will save: the reserved port when the entry is blank or below 1.
		document.getElementById("summary-value-externalPort").text(String.valueOf(external.getExternalPort() == null || external.getExternalPort() < 1 ? port : external.getExternalPort()));
	}

}
