// Stand-in for the host platform's page where a signed-in user manages their credentials.
package com.jadaptive.plugins.authentication.policies;

import java.io.IOException;

import org.jsoup.nodes.Document;

import com.jadaptive.api.ui.AuthenticatedPage;

import stubs.host.Context;

public class ManageCredentialsPage extends AuthenticatedPage {

	@Override
	public String getUri() {
		return "manage-credentials";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		document.getElementById("username").text(Context.user().getUsername());
	}
}
