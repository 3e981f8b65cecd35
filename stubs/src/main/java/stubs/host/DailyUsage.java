// The stand-in host's usage figure (objects API resource key "dailyUsage"): a value for a key on a day.
package stubs.host;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

import java.util.Date;

@ObjectDefinition(resourceKey = DailyUsage.RESOURCE_KEY)
public class DailyUsage extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;
	public static final String RESOURCE_KEY = "dailyUsage";

	@ObjectField(type = FieldType.TEXT)
	private String key;
	@ObjectField(type = FieldType.TIMESTAMP)
	private Date day;
	@ObjectField(type = FieldType.LONG)
	private Long value;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getKey() { return key; }
	public Date getDay() { return day; }
	public Long getValue() { return value; }
}
