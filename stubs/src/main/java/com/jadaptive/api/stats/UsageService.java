// Stand-in for the host platform's usage figures (daily values per key).
package com.jadaptive.api.stats;

import java.util.Date;

public interface UsageService {

	Long sumOfDailyValues(String key);

	Long sumOfDailyValues(String key, Date from, Date to);
}
