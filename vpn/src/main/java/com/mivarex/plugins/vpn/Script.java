/*
 * Persisted UUID entity for one target operating system with four text-area fields: preUp and
 * postUp in the up view, preDown and postDown in the down view. The annotations make it creatable
 * but not deletable, order the up view (weight 0) before the down view (weight 100), and show
 * targetOs as the default table column.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ObjectViewDefinition;
import com.jadaptive.api.template.ObjectViews;
import com.jadaptive.api.template.TableView;

@ObjectDefinition(resourceKey = Script.RESOURCE_KEY, type = ObjectType.OBJECT, creatable = true, deletable = false)
@ObjectViews({ @ObjectViewDefinition(value = Script.UP_VIEW, weight = 0),
		@ObjectViewDefinition(value = Script.DOWN_VIEW, weight = 100) })
@TableView(defaultColumns = {"targetOs"})
public class Script extends AbstractUUIDEntity {

	// Fixed so that serialized instances stay compatible; changing it breaks deserialising
	// existing data.
	private static final long serialVersionUID = 2627591573083293407L;

	// Used both in the ObjectDefinition annotation and by getResourceKey, so the two always agree.
	public final static String RESOURCE_KEY = "script";
	public final static String UP_VIEW = "upView";
	public final static String DOWN_VIEW = "downView";

	// Read-only in the UI and WINDOWS by default, so only code calling the setter can change it.
	@ObjectField(type = FieldType.ENUM, readOnly = true)
	private OperatingSystem targetOs = OperatingSystem.WINDOWS;
	@ObjectField(type = FieldType.TEXT_AREA)
	@ObjectView(UP_VIEW)
	private String preUp;
	@ObjectField(type = FieldType.TEXT_AREA)
	@ObjectView(DOWN_VIEW)
	private String preDown;
	@ObjectField(type = FieldType.TEXT_AREA)
	@ObjectView(UP_VIEW)
	private String postUp;
	@ObjectField(type = FieldType.TEXT_AREA)
	@ObjectView(DOWN_VIEW)
	private String postDown;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	
	public OperatingSystem getTargetOs() {
		return targetOs;
	}

	public void setTargetOs(OperatingSystem targetOs) {
		this.targetOs = targetOs;
	}

	public String getPreUp() {
		return preUp;
	}

	public void setPreUp(String preUp) {
		this.preUp = preUp;
	}

	public String getPreDown() {
		return preDown;
	}

	public void setPreDown(String preDown) {
		this.preDown = preDown;
	}

	public String getPostUp() {
		return postUp;
	}

	public void setPostUp(String postUp) {
		this.postUp = postUp;
	}

	public String getPostDown() {
		return postDown;
	}

	public void setPostDown(String postDown) {
		this.postDown = postDown;
	}

}
