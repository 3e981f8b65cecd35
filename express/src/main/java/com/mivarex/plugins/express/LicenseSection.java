/*
 * Setup wizard section that accepts its step only when the license terms are agreed and the vendor
 * store can be reached. The validated object is cast to LicenseTerms. A false agree flag fails
 * first. After that, an HTTP GET to the store ping URL must return a body containing PONG, or a
 * bundle-keyed ObjectException rejects the step.
 */
package com.mivarex.plugins.express;

import com.jadaptive.api.entity.ObjectException;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.setup.SetupSection;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.wizards.WizardState;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Extension
public class LicenseSection extends SetupSection {

	public LicenseSection() {
		// Bundle "express" and weight -9999 go to the SetupSection base.
		super("express", -9999);
	}

	static Logger log = LoggerFactory.getLogger(LicenseSection.class);

	@Override
	public boolean isSystem() {
		return true;
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		
		// confirm terms have been accepted
		LicenseTerms terms = (LicenseTerms)(Object)object;
		if(!terms.getAgreeTerms()) {
			throw new ObjectException(getBundle(), "notAgreed.text");
		}
		
		// ping cloud store
		boolean connected = false;
		try {
			URL u = new URI("https://store.vendor.example/ping").toURL();
			try(InputStream in = u.openStream()) {
				var content = IOUtils.toString(in, "UTF-8");
				// A match anywhere in the UTF-8 body is enough, so extra text around PONG is
				// accepted.
				connected = content.contains("PONG");
			}
		} catch (IOException | URISyntaxException e) {
			// Network and URI failures are only logged and leave connected false, so the step
			// fails with notConnected.text and the exception does not propagate.
			log.error("Cannot contact store", e);
		}
		
		if(!connected) {
			throw new ObjectException(getBundle(), "notConnected.text");
		}
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		// Adds nothing beyond the base section processing.
		super.processSection(document, element, page);
	}

}
