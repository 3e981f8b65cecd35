package com.mivarex.plugins.support.wizard;

/**
 * Additional email addresses to copy on the ticket.
 */
public class IncidentContactsStep extends SupportWizardSection {

	public IncidentContactsStep() {
		super("incidentContactsStep", "IncidentContactsStep.html", 6000);
	}

}
