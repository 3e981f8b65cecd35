// The stand-in host's wizards: GET renders the current step (or the review), POST keeps the step's object, finish completes.
package stubs.web;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.ui.Redirect;
import com.jadaptive.api.ui.wizards.AbstractWizard;
import com.jadaptive.api.ui.wizards.Wizard;
import com.jadaptive.api.ui.wizards.WizardState;

import jakarta.servlet.http.HttpServletRequest;
import stubs.host.Context;
import stubs.host.Host;
import stubs.host.Store;

@Controller
public class Wizards {

	/** The answer to a wizard post: on success, where to go next. */
	public record Status(boolean success, String message, String location) { }

	static AbstractWizard wizard(String key) {
		return "setup".equals(key) ? new SetupWizard()
				: Host.all(AbstractWizard.class).stream().filter(w -> key.equals(w.getResourceKey())).findFirst().orElse(null);
	}

	/** The session's run of the wizard, started when there is none. */
	static WizardState state(HttpServletRequest request, AbstractWizard wizard) {
		if(wizard.requiresUserSession() && Context.user() == null) {
			throw new AccessDeniedException("A signed-in user is needed");
		}
		var session = request.getSession();
		var state = (WizardState) session.getAttribute("wizard." + wizard.getResourceKey());
		if(state == null) {
			session.setAttribute("wizard." + wizard.getResourceKey(), state = wizard.newState());
		}
		return state;
	}

	@GetMapping("/app/ui/wizards/{key}")
	public ResponseEntity<String> show(HttpServletRequest request, @PathVariable String key) throws IOException {
		var wizard = wizard(key);
		if(wizard == null) {
			return ResponseEntity.notFound().build();
		}
		var state = state(request, wizard);
		var page = new Pages.HostPage("wizards/" + key);
		Wizard.CURRENT.set(state);
		try {
			return Pages.html(page, request.getRequestURI(), Pages.skeleton(key), doc -> {
				var body = doc.body().attr("jad:bundle", wizard.getBundle());
				body.appendElement("h1").text(key);
				var steps = body.appendElement("ol").attr("id", "steps");
				for(int i = 0; i < state.getPages().size(); i++) {
					steps.appendElement("li").text(state.getPages().get(i).getName()).attr("class", i == state.getCurrent() ? "active" : "");
				}
				var form = body.appendElement("form").attr("id", "wizardForm");
				var content = form.appendElement("div").attr("id", "wizardContent");
				body.appendElement("p").attr("id", "wizardError");
				var section = state.getCurrentPage();
				if(section != null) {
					form.attr("data-action", "/app/api/wizards/" + key);
					content.attr("jad:bundle", section.getBundle());
					section.render(doc, content, page, state);
					form.appendElement("button").attr("type", "submit").attr("id", "next").text("Next");
				} else {
					form.attr("data-action", "/app/api/wizards/" + key + "/finish");
					var review = content.appendElement("div").attr("id", "review");
					try(var in = wizard.getClass().getResourceAsStream(wizard.getClass().getSimpleName() + "Review.html")) {
						if(in != null) {
							review.appendChildren(Jsoup.parse(in, "UTF-8", "").body().childNodesCopy());
						}
					}
					for(var s : state.getPages()) {
						s.processReview(doc, state);
					}
					form.appendElement("button").attr("type", "submit").attr("id", "finish").text("Finish");
				}
				doc.body().appendElement("script").attr("src", "/app/content/host/wizard.js");
			});
		} finally {
			Wizard.CURRENT.remove();
		}
	}

	/** Takes the current step's object (JSON with its resourceKey; none for a step without a form), validates it and moves on. */
	@PostMapping("/app/api/wizards/{key}")
	public ResponseEntity<?> next(HttpServletRequest request, @PathVariable String key, @RequestBody(required = false) String body) throws IOException {
		var wizard = wizard(key);
		if(wizard == null) {
			return ResponseEntity.notFound().build();
		}
		var state = state(request, wizard);
		var section = state.getCurrentPage();
		if(section == null) {
			return ResponseEntity.ok(new Status(false, "All steps are done: finish the wizard", null));
		}
		UUIDEntity obj = null;
		var node = body == null || body.isBlank() ? null : Api.MAPPER.readTree(body);
		if(node != null && node.hasNonNull("resourceKey")) {
			var type = Store.classFor(node.get("resourceKey").asText());
			if(type == null) {
				return ResponseEntity.ok(new Status(false, "Unknown resourceKey " + node.get("resourceKey").asText(), null));
			}
			obj = Forms.blankNumbersAsZero(Api.MAPPER.readerForUpdating(Store.newObject(type)).<UUIDEntity>readValue(node));
		}
		var missing = obj == null ? null : Forms.missingRequired(obj);
		if(missing != null) {
			return ResponseEntity.ok(new Status(false, missing + " is required", null));
		}
		Wizard.CURRENT.set(state);
		try {
			section.validate(obj, state);
		} catch(Redirect r) {
			throw r;
		} catch(RuntimeException e) {
			return ResponseEntity.ok(new Status(false, e.getMessage(), null));
		} finally {
			Wizard.CURRENT.remove();
		}
		if(obj != null) {
			state.setObject(section, obj);
		}
		state.setCurrent(state.getCurrent() + 1);
		return ResponseEntity.ok(new Status(true, null, "/app/ui/wizards/" + key));
	}

	@PostMapping("/app/api/wizards/{key}/finish")
	public ResponseEntity<?> finish(HttpServletRequest request, @PathVariable String key) throws IOException {
		var wizard = wizard(key);
		if(wizard == null) {
			return ResponseEntity.notFound().build();
		}
		var state = state(request, wizard);
		if(state.getCurrentPage() != null) {
			return ResponseEntity.ok(new Status(false, "The wizard has steps left", null));
		}
		Wizard.CURRENT.set(state);
		try {
			wizard.finish(state);
		} catch(Redirect r) {
			throw r;
		} catch(RuntimeException e) {
			return ResponseEntity.ok(new Status(false, e.getMessage(), null));
		} finally {
			Wizard.CURRENT.remove();
		}
		request.getSession().removeAttribute("wizard." + key);
		var page = wizard.getCompletePage();
		return ResponseEntity.ok(new Status(true, null, page == null ? "/" : "/app/ui/" + page.getUri()));
	}
}
