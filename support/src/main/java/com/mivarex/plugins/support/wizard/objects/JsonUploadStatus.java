/*
 * Fixes the generic JsonResourceStatusTemplate to JsonUpload, giving a concrete status type.
 */
package com.mivarex.plugins.support.wizard.objects;

import com.hypersocket.json.JsonResourceStatusTemplate;

public class JsonUploadStatus extends JsonResourceStatusTemplate<JsonUpload>{}
