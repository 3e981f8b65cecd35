package com.mivarex.plugins.support.wizard.objects;

/**
 * The file the support desk stored, as its JSON file API answers it.
 */
public class JsonUpload {

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
