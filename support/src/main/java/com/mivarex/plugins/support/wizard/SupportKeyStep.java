/*
 * Implements a wizard step that accepts a support key and checks that a stored SupportKey matches
 * it. Validation succeeds whenever the lookup returns without an ObjectException. The returned key
 * is discarded, and IncidentReportStep repeats the same lookup later to check email domains.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectException;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.template.ValidationException;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.support.SupportKey;
import com.mivarex.plugins.support.wizard.objects.SupportKeyForm;

import org.springframework.beans.factory.annotation.Autowired;

public class SupportKeyStep extends SupportWizardSection {

	@Autowired
	private TenantAwareObjectDatabase<SupportKey> supportKeyDatabase;

	public SupportKeyStep() {
		super("supportKeyStep", "SupportKeyStep.html", 0);
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		try {

			SupportKeyForm form = ObjectUtils.assertObject(object, SupportKeyForm.class);

			// Only whether this call throws matters. An ObjectException becomes a
			// ValidationException with a fixed message, while other exception types pass through
			// unchanged.
			supportKeyDatabase.get(SupportKey.class, SearchField.eq("key", form.getKey()));

		} catch (ObjectException e) {
			throw new ValidationException("Invalid support key!");
		}
	}

}
