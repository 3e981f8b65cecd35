// Stand-in for the host platform's wizard form object (kept in the wizard state, not stored).
package com.jadaptive.api.ui.wizards;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public abstract class WizardUUIDEntity extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;
}
