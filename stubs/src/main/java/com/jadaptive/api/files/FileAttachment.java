// Stand-in for the host platform's file attachment field value.
package com.jadaptive.api.files;

public class FileAttachment {
}
