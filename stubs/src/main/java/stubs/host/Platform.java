// The stand-in host's tenant, licence (always refuses), usage figures, secure nodes and transactions.
package stubs.host;

import com.jadaptive.api.db.TransactionService;
import com.jadaptive.api.stats.UsageService;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.plugins.features.LicenseConfigurationService;
import com.jadaptive.plugins.windows.connect.SecureNodeService;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class Platform implements TenantService, LicenseConfigurationService, UsageService, SecureNodeService, TransactionService {

	@Override
	public Tenant getCurrentTenant() {
		return new Tenant(Store.singleton(HostSettings.class).getHostname());
	}

	@Override
	public boolean isFree() {
		return true;
	}

	@Override
	public boolean isPAYG() {
		return Boolean.TRUE.equals(Store.singleton(HostSettings.class).getPayg());
	}

	@Override
	public boolean hasRemainingPAYGCredits() {
		return false;
	}

	@Override
	public String getComments() {
		return "";
	}

	@Override
	public Long sumOfDailyValues(String key) {
		return sumOfDailyValues(key, new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE));
	}

	/** Sum of the figures for the key whose day lies in [from, to]. */
	@Override
	public Long sumOfDailyValues(String key, Date from, Date to) {
		return Store.list(DailyUsage.class).stream()
				.filter(u -> key.equals(u.getKey()) && u.getDay() != null && !u.getDay().before(from) && !u.getDay().after(to))
				.mapToLong(u -> u.getValue() == null ? 0 : u.getValue()).sum();
	}

	@Override
	public long countTable() {
		return Store.list(SecureNode.class).size();
	}

	/** No rollback ever happens here, so undo actions are dropped. */
	@Override
	public Transaction tx() {
		return undo -> { };
	}
}
