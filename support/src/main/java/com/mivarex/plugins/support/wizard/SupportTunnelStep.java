/*
 * Checks the tunnel form against the callback service and fails validation when the customer
 * neither skips nor names a connected callback.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.template.ValidationException;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.plugins.proxy.callback.CallbackService;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.support.wizard.objects.SupportTunnelForm;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Asks for the reference of the support tunnel the customer connected, unless they skip it.
 */
public class SupportTunnelStep extends SupportWizardSection {

	@Autowired
	private CallbackService callbackService;

	public SupportTunnelStep() {
		super("supportTunnelStep", "SupportTunnelStep.html", 4000);
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		var form = ObjectUtils.assertObject(object, SupportTunnelForm.class);
		// With skip true, no lookup happens. Otherwise the reference is looked up as a callback
		// memo, and a null result throws ValidationException. For example, memo t-2 fails when
		// only t-1 is connected.
		if(!Boolean.TRUE.equals(form.getSkip()) && Objects.isNull(callbackService.getConnectedCallbackByMemo(form.getReference()))) {
			throw new ValidationException("No support tunnel is connected with this reference!");
		}
	}

}
