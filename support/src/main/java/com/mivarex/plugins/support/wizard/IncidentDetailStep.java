/*
 * Validates the detail form, then adds or drops the contacts and upload steps according to its two
 * flags, so the later steps follow the latest answer.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.support.wizard.objects.IncidentDetailForm;

/**
 * Summary and detail of the incident; the flags add the upload and contacts steps after it.
 */
public class IncidentDetailStep extends SupportWizardSection {

	public IncidentDetailStep() {
		super("incidentDetailStep", "IncidentDetailStep.html", 5000);
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		super.onValidate(object, state);
		var form = ObjectUtils.assertObject(object, IncidentDetailForm.class);
		// Boolean.TRUE.equals treats a null flag like false, so a form posted without a flag
		// removes any step that an earlier answer inserted.
		if(Boolean.TRUE.equals(form.getContacts())) {
			state.insertNextPage(new IncidentContactsStep());
		} else {
			state.removePage(IncidentContactsStep.class);
		}
		if(Boolean.TRUE.equals(form.getUpload())) {
			state.insertNextPage(new UploadFilesStep());
		} else {
			state.removePage(UploadFilesStep.class);
		}
	}

}
