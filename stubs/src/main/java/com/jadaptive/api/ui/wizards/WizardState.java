// Stand-in for the host platform's wizard run: its steps, the objects posted to them and parameters.
package com.jadaptive.api.ui.wizards;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jadaptive.api.repository.UUIDEntity;

public class WizardState {

	private final List<WizardSection> pages;
	private final Map<String, UUIDEntity> objects = new HashMap<>();
	private final Map<String, Object> parameters = new HashMap<>();
	private int current;

	public WizardState(List<WizardSection> pages) {
		this.pages = pages;
	}

	public List<WizardSection> getPages() {
		return pages;
	}

	/** Index of the current step; equal to the number of steps on the review. */
	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public WizardSection getCurrentPage() {
		return current < pages.size() ? pages.get(current) : null;
	}

	public void setObject(WizardSection section, UUIDEntity object) {
		objects.put(section.getName(), object);
	}

	public UUIDEntity getObject(WizardSection section) {
		return objects.get(section.getName());
	}

	public <T> T getObject(Class<T> type) {
		return objects.values().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	public boolean containsPage(Class<? extends WizardSection> type) {
		return pages.stream().anyMatch(p -> p.getClass() == type);
	}

	/** Puts the step right after the current one, unless a step of its class is already there. */
	public void insertNextPage(WizardSection section) {
		if(!containsPage(section.getClass())) {
			pages.add(Math.min(current + 1, pages.size()), section);
		}
	}

	public void removePage(Class<? extends WizardSection> type) {
		for(int i = pages.size() - 1; i > current; i--) {
			if(pages.get(i).getClass() == type) {
				objects.remove(pages.remove(i).getName());
			}
		}
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void removeParameter(String name) {
		parameters.remove(name);
	}
}
