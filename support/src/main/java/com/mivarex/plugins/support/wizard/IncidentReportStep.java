/*
 * Drives the wizard step where the user gives a name, an email and an incident category. On
 * validation it first checks, when the wizard includes the support key step, that the email
 * belongs to one of that key's domains. It then uses the chosen category's flags to add or remove
 * the tunnel and detail steps that follow. When rendering, it refills name and email from any
 * earlier submitted form and fills the category dropdown with every stored category, preselecting
 * the earlier choice.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.app.App;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.template.ValidationException;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.renderers.DropdownInput;
import com.jadaptive.api.ui.wizards.Wizard;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.support.IncidentCategory;
import com.mivarex.plugins.support.SupportKey;
import com.mivarex.plugins.support.wizard.objects.IncidentReportForm;
import com.mivarex.plugins.support.wizard.objects.SupportKeyForm;

import java.io.IOException;
import java.util.Objects;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IncidentReportStep extends SupportWizardSection {

	@Autowired
	private TenantAwareObjectDatabase<IncidentCategory> categoryDatabase;

	@Autowired
	private App applicationService;

	@Autowired
	private TenantAwareObjectDatabase<SupportKey> supportKeyDatabase;

	public IncidentReportStep() {
		super("incidentReportStep", "IncidentReportStep.html", 3000);
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		super.onValidate(object, state);
		IncidentReportForm form = ObjectUtils.assertObject(object, IncidentReportForm.class);

		// The domain check runs only when the wizard state includes SupportKeyStep; without that
		// step, any email passes.
		if (state.containsPage(SupportKeyStep.class)) {
			SupportKeyForm keyForm = ObjectUtils.assertObject(state.getObject(SupportKeyForm.class),
					SupportKeyForm.class);
			SupportKey key = supportKeyDatabase.get(SupportKey.class, SearchField.eq("key", keyForm.getKey()));
			boolean valid = false;
			for (String domain : key.getDomains()) {
				if (form.getEmail().endsWith("@" + domain) || form.getEmail().endsWith("." + domain)) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				throw new ValidationException(
						"Your email is not from an authorized domain for the support key " + keyForm.getKey());
			}
		}
		// Each validation adds or removes both optional steps based on the category just chosen,
		// so going back and picking another category drops a step that an earlier choice added.
		// New steps pass through applicationService.autowire so that their injected fields are
		// filled.
		if (form.getCategory().getRequiresTunnel()) {
			state.insertNextPage(applicationService.autowire(new SupportTunnelStep()));
		} else {
			state.removePage(SupportTunnelStep.class);
		}

		if (form.getCategory().getRequiresDescription()) {
			state.insertNextPage(applicationService.autowire(new IncidentDetailStep()));
		} else {
			state.removePage(IncidentDetailStep.class);
		}

	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		super.processSection(document, element, page);

		IncidentReportForm form = null;

		// Catching Throwable means any failure to get the form, not only a missing one, leaves
		// form null.
		try {
			form = ObjectUtils.assertObject(Wizard.getCurrentState().getObject(IncidentReportForm.class),
					IncidentReportForm.class);

		} catch (Throwable e) {
			// No form has been submitted yet; render empty fields
		}

		if (Objects.nonNull(form)) {
			document.selectFirst("#name").val(form.getName());
			document.selectFirst("#email").val(form.getEmail());
		}

		Element categoryDropdown = document.selectFirst("#categoryDropdown");
		DropdownInput input = new DropdownInput("category", getBundle());
		// When there is no earlier form, an empty string is passed as the selected uuid.
		categoryDropdown.appendChild(input.renderInputWithValues(
				categoryDatabase.searchObjects(IncidentCategory.class),
				Objects.nonNull(form) ? form.getCategory().getUuid() : "", false));

	}

}
