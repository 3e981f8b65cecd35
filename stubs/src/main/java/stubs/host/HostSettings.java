// The stand-in host's own settings (objects API resource key "hostSettings"): tenant hostname and PAYG licensing.
package stubs.host;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

@ObjectDefinition(resourceKey = HostSettings.RESOURCE_KEY, type = ObjectType.SINGLETON)
public class HostSettings extends SingletonUUIDEntity {

	private static final long serialVersionUID = 1L;
	public static final String RESOURCE_KEY = "hostSettings";

	@ObjectField(type = FieldType.TEXT, defaultValue = "localhost")
	private String hostname;
	@ObjectField(type = FieldType.BOOL, defaultValue = "false")
	private Boolean payg;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getHostname() { return hostname; }
	public Boolean getPayg() { return payg; }
}
