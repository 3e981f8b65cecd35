/*
 * Enumerates the three support standings that an incident's status field can take.
 */
package com.mivarex.plugins.support;

public enum CustomerSupportStatus {
	EVALUATION, CUSTOMER, CUSTOMER_WITH_SUPPORT;
}
