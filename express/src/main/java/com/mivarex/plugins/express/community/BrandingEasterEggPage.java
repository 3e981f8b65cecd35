/*
 * Authenticated page at branding-easter-egg that shows the user the post to share for the branding
 * reward. Once the document is complete, it adds the confetti script and gets a verification code.
 * It then puts the code in place of {PX_CODE} in #req-code, writes the suggested post into
 * #templateText and pre-fills the #verificationCode input. Elements missing from the page are
 * skipped. The code is stored in the singleton config, so reloading the page shows the same code.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.api.ui.PageProcessors;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@PageDependencies(extensions = { "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = "i18n")
public class BrandingEasterEggPage extends AuthenticatedPage {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int CODE_LENGTH = 6;
	private static final String CODE_PLACEHOLDER = "{PX_CODE}";

	@Autowired
	private SingletonObjectDatabase<PasswordExpressBrandingEasterEggConfig> configDb;

	@Override
	public String getUri() {
		return "branding-easter-egg";
	}

	@Override
	protected void documentComplete(Document doc) throws FileNotFoundException, IOException {
		super.documentComplete(doc);

		PageHelper.appendBodyScript(doc, "/app/content/npm2mvn/npm/canvas-confetti/current/dist/confetti.browser.js");

		var code = getOrCreateCode();
		substituteCode(doc.getElementById("req-code"), code);

		var template = buildTemplate(code);
		var templateEl = doc.getElementById("templateText");
		if (templateEl != null) {
			templateEl.text(template);
		}

		var codeInput = doc.getElementById("verificationCode");
		if (codeInput != null) {
			codeInput.val(code);
		}
	}

	// A stored non-blank code is reused, so the code a user already posted still matches on later
	// visits. A null or blank code is replaced and saved before it is returned.
	private String getOrCreateCode() {
		var config = configDb.getObject(PasswordExpressBrandingEasterEggConfig.class);
		if (StringUtils.isBlank(config.getVerificationCode())) {
			config.setVerificationCode(generateCode());
			configDb.saveObject(config);
		}
		return config.getVerificationCode();
	}

	// Every occurrence of the placeholder is replaced. Setting text on a jsoup element replaces
	// its children with plain text.
	private static void substituteCode(Element el, String code) {
		if (el != null) {
			el.text(el.text().replace(CODE_PLACEHOLDER, code));
		}
	}

	// The text holds the required URL, the hashtag and "#" plus the code, along with "Password",
	// "self-service" and "management". A post copied unchanged therefore meets every rule checked
	// by PasswordExpressBrandingEasterEgg.validate.
	private static String buildTemplate(String code) {
		return "I've just deployed Password Express for our self-service password management. It's fully"
				+ " featured, on-premise, and has zero-friction setup. Check it out at "
				+ PasswordExpressBrandingEasterEgg.REQUIRED_URL + " " + PasswordExpressBrandingEasterEgg.REQUIRED_HASHTAG
				+ " #" + code;
	}

	// Draws six letters from A to Z, giving 26^6 = 308,915,776 possible codes.
	private static String generateCode() {
		var rng = new Random();
		var sb = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++)
			sb.append(CHARS.charAt(rng.nextInt(CHARS.length())));
		return sb.toString();
	}
}
