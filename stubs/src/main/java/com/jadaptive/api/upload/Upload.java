// Stand-in for the host platform's uploaded file.
package com.jadaptive.api.upload;

import java.io.IOException;
import java.io.InputStream;

public interface Upload {

	String getFilename();

	InputStream openStream() throws IOException;
}
