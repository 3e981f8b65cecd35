// Stand-in for the host platform's uploaded files of one request.
package com.jadaptive.api.upload;

import java.util.Iterator;

public interface UploadIterator extends Iterator<Upload> {
}
