/*
 * Receives file uploads for the "support" URI and copies each file into a temporary file on disk.
 * For each upload, a FileUpload pairing that temp file with the original filename is appended to a
 * list kept in the session under "uploads". Successive requests in one session therefore add to
 * the same list.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.session.SessionTimeoutException;
import com.jadaptive.api.session.UnauthorizedException;
import com.jadaptive.api.upload.Upload;
import com.jadaptive.api.upload.UploadHandler;
import com.jadaptive.api.upload.UploadIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.pf4j.Extension;

@Extension
public class SupportUploadHandler implements UploadHandler {

	public static final String UPLOADS = "uploads";

	@Override
	public void handleUpload(String handlerName, String uri, Map<String, String[]> parameters, UploadIterator uploads)
			throws IOException, SessionTimeoutException, UnauthorizedException {

		@SuppressWarnings("unchecked")
		List<FileUpload> cached = (List<FileUpload>) Request.get().getSession().getAttribute(UPLOADS);

		// The first upload in a session finds no list and starts an empty one; later calls append
		// to the list already stored.
		if (Objects.isNull(cached)) {
			cached = new ArrayList<FileUpload>();
		}

		while (uploads.hasNext()) {
			Upload upload = uploads.next();
			InputStream in = upload.openStream();
			File tmp = File.createTempFile("tmp", ".wizard");
			// try-with-resources closes the output stream, and the finally block closes the input
			// stream, even when the copy fails.
			try (OutputStream out = new FileOutputStream(tmp)) {
				in.transferTo(out);
			} finally {
				in.close();
			}

			cached.add(new FileUpload(tmp, upload.getFilename()));
		}

		// Writing the list back stores it in the session even when it was created fresh above.
		Request.get().getSession().setAttribute(UPLOADS, cached);

	}

	@Override
	public boolean isSessionRequired() {
		return false;
	}

	@Override
	public String getURIName() {
		return "support";
	}

}
