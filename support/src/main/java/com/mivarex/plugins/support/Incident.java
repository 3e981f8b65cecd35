/*
 * Models a support incident as a persisted collection entity stored under the "incident" key. It
 * is shown in a table whose default columns are summary, product, tier, email, status and
 * priority. The ObjectField annotations bind each field to a form and storage type, and product
 * and supportTier are stored as references to the SupportedProduct and SupportTier collections.
 * The class holds no logic beyond getters and setters, so any rule on these values lives in the
 * code that fills them.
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
 * The default column names repeat field names declared below, so renaming a field means updating
 * this list as well.
 */
@ObjectDefinition(resourceKey = Incident.RESOURCE_KEY, type = ObjectType.COLLECTION, creatable = false)
@TableView(defaultColumns = { "summary", "product", "supportTier", "email", "status", "priority" })
public class Incident extends AbstractUUIDEntity {

	private static final long serialVersionUID = -1103092218286007234L;
	// Used both by the ObjectDefinition annotation and by getResourceKey, so the two always name
	// the same collection.
	public static final String RESOURCE_KEY = "incident";

	// Stored as a reference resolved through SupportedProduct.RESOURCE_KEY, as supportTier is
	// through SupportTier.RESOURCE_KEY; category below gives no references value.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = SupportedProduct.RESOURCE_KEY)
	SupportedProduct product;

	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = SupportTier.RESOURCE_KEY)
	SupportTier supportTier;

	@ObjectField(type = FieldType.ENUM)
	CustomerSupportStatus status;

	@ObjectField(type = FieldType.OBJECT_REFERENCE)
	IncidentCategory category;

	@ObjectField(type = FieldType.TEXT)
	String name;
	
	@ObjectField(type = FieldType.TEXT_AREA)
	String email;

	@ObjectField(type = FieldType.TEXT)
	String summary;

	@ObjectField(type = FieldType.TEXT_AREA)
	String detail;
	
	@ObjectField(type = FieldType.TEXT)
	Collection<String> additionalContacts = new ArrayList<>();

	// The annotation declares a default of false, but the Java field has no initializer, so a new
	// instance returns null from getTunnelConnected until it is set.
	@ObjectField(type = FieldType.BOOL, defaultValue = "false")
	Boolean tunnelConnected;
	
	@ObjectField(type = FieldType.TEXT)
	String callbackId; 
	
	@ObjectField(type = FieldType.ENUM)
	Priority priority;
	
	@ObjectField(type = FieldType.LONG)
	Long ticketId;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public SupportedProduct getProduct() {
		return product;
	}

	public void setProduct(SupportedProduct product) {
		this.product = product;
	}

	public CustomerSupportStatus getStatus() {
		return status;
	}

	public void setStatus(CustomerSupportStatus status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Collection<String> getAdditionalContacts() {
		return additionalContacts;
	}

	public void setAdditionalContacts(Collection<String> additionalContacts) {
		this.additionalContacts = additionalContacts;
	}

	public SupportTier getSupportTier() {
		return supportTier;
	}

	public void setSupportTier(SupportTier supportTier) {
		this.supportTier = supportTier;
	}

	public Boolean getTunnelConnected() {
		return tunnelConnected;
	}

	public void setTunnelConnected(Boolean tunnelConnected) {
		this.tunnelConnected = tunnelConnected;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public IncidentCategory getCategory() {
		return category;
	}

	public void setCategory(IncidentCategory category) {
		this.category = category;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public Long getTicketId() {
		return ticketId;
	}

	public void setTicketId(Long ticketId) {
		this.ticketId = ticketId;
	}
	
	
}
