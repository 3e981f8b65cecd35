// Stand-in for the host platform's upload handler (POST /app/api/upload/{getURIName()}).
package com.jadaptive.api.upload;

import java.io.IOException;
import java.util.Map;

import org.pf4j.ExtensionPoint;

import com.jadaptive.api.session.SessionTimeoutException;
import com.jadaptive.api.session.UnauthorizedException;

public interface UploadHandler extends ExtensionPoint {

	void handleUpload(String handlerName, String uri, Map<String, String[]> parameters, UploadIterator uploads)
			throws IOException, SessionTimeoutException, UnauthorizedException;

	boolean isSessionRequired();

	String getURIName();
}
