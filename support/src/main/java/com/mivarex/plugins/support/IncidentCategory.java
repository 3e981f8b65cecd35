/*
 * Defines incident categories as a named, persisted collection whose flags steer the support
 * wizard. IncidentReportStep reads requiresTunnel and requiresDescription from the chosen category
 * to add or drop the tunnel and detail steps. Priority and escalate are plain values with a getter
 * and setter each.
 */
package com.mivarex.plugins.support;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;

@ObjectDefinition(resourceKey = IncidentCategory.RESOURCE_KEY, type = ObjectType.COLLECTION)
@TableView(defaultColumns = { "name", "priority", "requiresTunnel", "requiresDescription", "escalate" })
public class IncidentCategory extends NamedUUIDEntity {

	

	private static final long serialVersionUID = -8819000638895642909L;
	
	public static final String RESOURCE_KEY = "incidentCategory";
	
	@ObjectField(type = FieldType.ENUM)
	Priority priority;
	
	// IncidentReportStep tests this value directly in an if condition, which unboxes it, so a
	// category offered in the wizard must have it set; the same holds for requiresDescription.
	@ObjectField(type = FieldType.BOOL)
	Boolean requiresTunnel;
	
	@ObjectField(type = FieldType.BOOL)
	Boolean requiresDescription;
	
	@ObjectField(type = FieldType.BOOL)
	Boolean escalate;
	
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Boolean getRequiresTunnel() {
		return requiresTunnel;
	}

	public void setRequiresTunnel(Boolean requiresTunnel) {
		this.requiresTunnel = requiresTunnel;
	}

	public Boolean getEscalate() {
		return escalate;
	}

	public void setEscalate(Boolean escalate) {
		this.escalate = escalate;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public Boolean getRequiresDescription() {
		return requiresDescription;
	}

	public void setRequiresDescription(Boolean requiresDescription) {
		this.requiresDescription = requiresDescription;
	}
	
	

}
