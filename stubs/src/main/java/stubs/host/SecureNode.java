// The stand-in host's Windows secure node record (objects API resource key "secureNode").
package stubs.host;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.template.ObjectDefinition;

@ObjectDefinition(resourceKey = SecureNode.RESOURCE_KEY)
public class SecureNode extends NamedUUIDEntity {

	private static final long serialVersionUID = 1L;
	public static final String RESOURCE_KEY = "secureNode";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
