/*
 * Stores a support key with the email domains it covers and the tier it grants, as one entry of a
 * collection object shown in a table.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The column names are field names given as strings, so renaming key, supportTier or domains needs
 * the same change here.
 */
@ObjectDefinition(resourceKey = SupportKey.RESOURCE_KEY, type = ObjectType.COLLECTION)
@TableView(defaultColumns = { "key", "supportTier", "domains" })
public class SupportKey extends AbstractUUIDEntity {

	private static final long serialVersionUID = 4117395546302467631L;

	public static final String RESOURCE_KEY = "supportKey";

	@ObjectField(type = FieldType.TEXT)
	String key;

	// Starts as an empty list, so a key built without domains returns an empty collection rather
	// than null.
	@ObjectField(type = FieldType.TEXT)
	Collection<String> domains = new ArrayList<>();

	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = SupportTier.RESOURCE_KEY)
	SupportTier supportTier;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Collection<String> getDomains() {
		return domains;
	}

	public void setDomains(Collection<String> domains) {
		this.domains = domains;
	}

	public SupportTier getSupportTier() {
		return supportTier;
	}

	public void setSupportTier(SupportTier supportTier) {
		this.supportTier = supportTier;
	}
}
