package com.mivarex.plugins.support.wizard;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * A file uploaded in this session, waiting to go to the support desk with the ticket.
 */
public class FileUpload implements Serializable {

	private static final long serialVersionUID = 7140964434652617270L;

	String uuid = UUID.randomUUID().toString();
	File content;
	String filename;

	public FileUpload(File content, String filename) {
		this.content = content;
		this.filename = filename;
	}

	public String getUuid() {
		return uuid;
	}

	public File getContent() {
		return content;
	}

	public String getFilename() {
		return filename;
	}

	@Override
	public String toString() {
		return filename;
	}
}
