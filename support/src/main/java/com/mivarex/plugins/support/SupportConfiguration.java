/*
 * Holds one set of desk settings (hostname, submission path, port and credentials) as a singleton
 * object whose annotated fields the platform's forms and storage work with.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

/**
 * System settings for the support desk that finished wizards submit to.
 */
@ObjectDefinition(resourceKey = SupportConfiguration.RESOURCE_KEY, type = ObjectType.SINGLETON, bundle = "supportConfiguration")
public class SupportConfiguration extends SingletonUUIDEntity {

	private static final long serialVersionUID = -2046379104357226650L;

	public static final String RESOURCE_KEY = "supportConfiguration";

	@ObjectField(type = FieldType.TEXT)
	String hostname;

	@ObjectField(type = FieldType.TEXT)
	String submissionUri;

	/**
	 * The default of 443 is only in the annotation; the Java field itself starts null, so an
	 * object not filled from the template can return null from getPort.
	 */
	@ObjectField(type = FieldType.INTEGER, defaultValue = "443")
	Integer port;

	@ObjectField(type = FieldType.TEXT)
	String username;

	@ObjectField(type = FieldType.TEXT)
	String password;

	/**
	 * Must match the resourceKey in the ObjectDefinition annotation; both read RESOURCE_KEY, so
	 * renaming the constant keeps them in step.
	 */
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getSubmissionUri() {
		return submissionUri;
	}

	public void setSubmissionUri(String submissionUri) {
		this.submissionUri = submissionUri;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
