// Stand-in for the host platform's user (created through the objects API, resource key "user").
package com.jadaptive.api.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;

import java.util.Date;

@ObjectDefinition(resourceKey = User.RESOURCE_KEY)
@TableView(defaultColumns = { "username", "name", "email" })
public class User extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;
	public static final String RESOURCE_KEY = "user";

	@ObjectField(type = FieldType.TEXT)
	private String username;
	@ObjectField(type = FieldType.TEXT)
	private String email;
	@ObjectField(type = FieldType.TEXT, hidden = true)
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String password;
	@ObjectField(type = FieldType.BOOL, defaultValue = "false")
	private Boolean administrator;
	@ObjectField(type = FieldType.TIMESTAMP)
	private Date passwordExpiry;
	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	private Boolean passwordChangeAllowed;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getDisplayName() {
		return getName() == null || getName().isBlank() ? username : getName();
	}

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getEmail() { return email; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public Boolean getAdministrator() { return administrator; }
	public void setAdministrator(Boolean administrator) { this.administrator = administrator; }
	public Date getPasswordExpiry() { return passwordExpiry; }
	public Boolean getPasswordChangeAllowed() { return passwordChangeAllowed; }
}
