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

	static Logger log = LoggerFactory.getLogger(LicenseSection.class);
	
	public LicenseSection() {
		super("express", -9999);
	}

	public boolean isSystem() {
		return true;
	}
	
	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		// Assumes the wizard passes LicenseTerms; any other type throws ClassCastException.
		LicenseTerms term = (LicenseTerms)object;
		// Agreement is checked first, so a refusal fails validation without any network request.
		if(!term.getAgreeTerms())
			throw new ObjectException(getBundle(), "notAgreed.text");
		
		// Stays false unless the store replies with a body containing PONG; any other reply, an
		// I/O error or a bad URI all end in notConnected.
		boolean connected = false;
		try {
			URL u = new URI("https://store.example/ping").toURL();
			try(InputStream in = u.openStream()) {
				String content = IOUtils.toString(in, "UTF-8");
				connected = content.contains("PONG");
			}
		} catch (IOException | URISyntaxException e) {
			log.error("Cannot contact store", e);
		}
		
		if(!connected)
			throw new ObjectException(getBundle(), "notConnected.text");
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		super.processSection(document, element, page);
	}
}
