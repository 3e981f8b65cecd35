/*
 * Lists the five priority values held by the priority fields of Incident and IncidentCategory.
 */
package com.mivarex.plugins.support;

public enum Priority {
	LOW, NORMAL, HIGH, URGENT, ESCALATED
}
