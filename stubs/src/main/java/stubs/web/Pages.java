// The stand-in host's pages: sign-in, home, /app/ui/{uri} pages, object tables, dashboard with alerts and menu, content.
package stubs.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.config.ConfigurationPageItem;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.AuthenticationPage;
import com.jadaptive.api.ui.Feedback;
import com.jadaptive.api.ui.HomePageResolver;
import com.jadaptive.api.ui.HtmlPage;
import com.jadaptive.api.ui.HtmlPageExtender;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.UriRedirect;
import com.jadaptive.api.ui.menu.ApplicationMenu;
import com.jadaptive.api.ui.pages.auth.Login;
import com.jadaptive.api.ui.pages.config.ConfigurationItem;
import com.jadaptive.plugins.alerts.Alert;
import com.jadaptive.plugins.alerts.Monitor;
import com.jadaptive.plugins.authentication.policies.ManageCredentialsPage;
import com.jadaptive.plugins.dashboard.DashboardWidget;

import jakarta.servlet.http.HttpServletRequest;
import stubs.host.Auth;
import stubs.host.Context;
import stubs.host.Host;
import stubs.host.Store;
import stubs.host.Users;

@Controller
public class Pages {

	/** A page the host builds itself, for the extenders. */
	record HostPage(String getUri) implements Page { }

	/** Page content generation that may fail with an I/O error. */
	interface Content {
		void generate(Document document) throws IOException;
	}

	@Autowired
	private PageCache pageCache;
	@Autowired
	private PermissionService permissionService;
	@Autowired
	private AuthenticationService authenticationService;
	@Autowired
	private Users users;

	static Document skeleton(String title) {
		var doc = Jsoup.parse("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body></body></html>");
		doc.title(title);
		return doc;
	}

	/** Runs the extenders around the content, then adds navigation and queued feedback and fills i18n texts. */
	@SuppressWarnings("unchecked")
	static ResponseEntity<String> html(Page page, String path, Document doc, Content content) throws IOException {
		var extenders = Host.all(HtmlPageExtender.class).stream().filter(e -> e.isExtending(page, path)).toList();
		for(var e : extenders) {
			e.processStart(doc, path, page);
		}
		content.generate(doc);
		for(var e : extenders) {
			e.processEnd(doc, path, page);
		}
		var session = Request.get().getSession();
		var feedback = (List<Feedback.Message>) session.getAttribute(Feedback.ATTR);
		session.removeAttribute(Feedback.ATTR);
		if(feedback != null) {
			var div = doc.body().prependElement("div").attr("id", "feedback");
			for(var m : feedback) {
				var e = div.appendElement("p").addClass("alert alert-" + m.type()).attr("jad:bundle", m.bundle()).attr("jad:i18n", m.key());
				for(int i = 0; i < m.args().length; i++) {
					e.attr("jad:arg" + i, String.valueOf(m.args()[i]));
				}
			}
		}
		if(Context.user() != null && !(page instanceof AuthenticationPage && session.getAttribute(AuthenticationPage.UNDECORATED) != null)) {
			var nav = doc.body().prependElement("nav").attr("id", "hostNav");
			nav.appendElement("a").attr("href", "/app/ui/dashboard").text("Dashboard");
			nav.appendText(" Signed in as ").appendElement("span").attr("id", "signedIn").text(Context.user().getUsername());
		}
		I18n.process(doc);
		return ResponseEntity.ok().contentType(new MediaType(MediaType.TEXT_HTML, java.nio.charset.StandardCharsets.UTF_8)).body(doc.outerHtml());
	}

	ResponseEntity<String> render(Page page, HttpServletRequest request) throws IOException {
		if(page instanceof AuthenticatedPage) {
			AuthenticatedPage.redirectIfLoginNeeded(pageCache, authenticationService, null, request);
		}
		var html = (HtmlPage) page;
		return html(page, "/app/ui/" + page.getUri(), html.view(), html::generate);
	}

	@GetMapping("/")
	public ResponseEntity<String> home(HttpServletRequest request) throws IOException {
		Optional<Class<? extends Page>> home = Optional.empty();
		if(Context.user() != null) {
			home = Host.all(HomePageResolver.class).stream().sorted(Comparator.comparingInt(HomePageResolver::getWeight).reversed())
					.map(HomePageResolver::resolve).filter(Optional::isPresent).map(Optional::get).findFirst();
		}
		var page = home.orElse(pageCache.getDefaultPage());
		if(page == null) {
			throw new UriRedirect(Context.user() == null ? "/app/ui/login" : "/app/ui/dashboard");
		}
		return render(pageCache.getPage(page), request);
	}

	@PostMapping("/app/api/logon")
	public void logon(HttpServletRequest request, @RequestParam String username, @RequestParam String password) {
		var user = users.logon(username, password);
		var session = request.getSession();
		if(user == null) {
			Feedback.error("default", "logon.failed");
			throw new UriRedirect("/app/ui/login");
		}
		session.setAttribute(WebServer.USER, user);
		var redirect = (String) session.getAttribute(Auth.REDIRECT);
		session.removeAttribute(Auth.REDIRECT);
		throw new UriRedirect(redirect == null ? "/" : redirect);
	}

	@GetMapping("/app/ui/{uri}")
	public ResponseEntity<String> page(HttpServletRequest request, @PathVariable String uri) throws IOException {
		pageCache.getPage(Login.class);
		pageCache.getPage(ManageCredentialsPage.class);
		var page = pageCache.forUri(uri);
		return page == null ? ResponseEntity.notFound().build() : render(page, request);
	}

	@GetMapping({ "/app/ui/search/{resourceKey}", "/app/ui/config/{resourceKey}" })
	public ResponseEntity<String> table(HttpServletRequest request, @PathVariable String resourceKey) throws IOException {
		permissionService.assertAdministrator();
		var type = Store.classFor(resourceKey);
		if(type == null) {
			return ResponseEntity.notFound().build();
		}
		List<?> objects = SingletonUUIDEntity.class.isAssignableFrom(type) ? List.of(Store.singleton(type)) : Store.list(type);
		var doc = skeleton(resourceKey);
		return html(new HostPage(request.getRequestURI().substring("/app/ui/".length())), request.getRequestURI(), doc, d -> {
			d.body().appendElement("h1").text(resourceKey);
			d.body().appendChild(Forms.table(resourceKey, type, objects));
		});
	}

	List<Alert> alerts() {
		var result = new ArrayList<Alert>();
		for(var m : Host.all(Monitor.class)) {
			if(m.scope() == Monitor.Scope.USER || permissionService.isAdministrator()) {
				m.query().ifPresent(result::add);
			}
		}
		return result;
	}

	@GetMapping("/app/ui/dashboard")
	public ResponseEntity<String> dashboard(HttpServletRequest request) throws IOException {
		AuthenticatedPage.redirectIfLoginNeeded(pageCache, authenticationService, null, request);
		return html(new HostPage("dashboard"), "/app/ui/dashboard", skeleton("Dashboard"), doc -> {
			var body = doc.body();
			body.appendElement("h1").text("Dashboard");
			var alerts = body.appendElement("div").attr("id", "alerts");
			for(var a : alerts()) {
				var div = alerts.appendElement("div").addClass("alert alert-" + a.getType().name().toLowerCase())
						.attr("id", "alert-" + a.getResourceKey()).attr("jad:bundle", a.getBundle());
				if(a.getIcon() != null) {
					div.appendElement("i").addClass(a.getIconGroup() + " " + a.getIcon());
				}
				var text = div.appendElement("span").attr("jad:i18n", a.getResourceKey());
				for(int i = 0; i < a.getContentArguments().length; i++) {
					text.attr("jad:arg" + i, a.getContentArguments()[i]);
				}
				for(var action : a.getActions()) {
					var form = div.appendElement("form").attr("method", "post").attr("action", "/app/api/alerts/" + a.getResourceKey() + "/" + action.i18n());
					var button = form.appendElement("button").attr("type", "submit").addClass("btn " + action.cssClass());
					button.appendElement("i").addClass("fa-solid " + action.icon());
					button.appendElement("span").attr("jad:i18n", action.i18n());
				}
			}
			var widgets = body.appendElement("div").attr("id", "widgets");
			for(var w : Host.all(DashboardWidget.class).stream().filter(DashboardWidget::wantsDisplay)
					.sorted(Comparator.comparing(DashboardWidget::weight)).toList()) {
				var card = widgets.appendElement("div").addClass("card widget").attr("id", "widget-" + w.getName()).attr("jad:bundle", w.getBundle());
				var header = card.appendElement("div").addClass("card-header");
				header.appendElement("i").addClass(w.getIconGroup() + " " + w.getIcon());
				header.appendElement("span").attr("jad:i18n", w.getName() + ".name");
				var element = card.appendElement("div").addClass("card-body");
				try(var in = w.getClass().getResourceAsStream(w.getClass().getSimpleName() + ".html")) {
					if(in != null) {
						element.appendChildren(Jsoup.parse(in, "UTF-8", "").body().childNodesCopy());
					}
				}
				w.renderWidget(doc, element, header);
			}
			menu(body.appendElement("ul").attr("id", "menu"));
		});
	}

	void menu(Element ul) {
		record Entry(String path, String bundle, String key, int weight) { }
		var entries = new ArrayList<Entry>();
		var admin = permissionService.isAdministrator();
		for(var m : Host.all(ApplicationMenu.class)) {
			if(admin || m.getPermissions().isEmpty()) {
				entries.add(new Entry(m.getPath(), m.getBundle(), m.getI18n(), m.weight()));
			}
		}
		if(admin) {
			for(var c : Host.all(ConfigurationPageItem.class)) {
				entries.add(new Entry(c.getPath(), c.getBundle(), c.getResourceKey() + ".name", c.weight()));
			}
			for(var type : Store.classes()) {
				var item = type.getAnnotation(ConfigurationItem.class);
				if(item != null) {
					var def = type.getAnnotation(ObjectDefinition.class);
					var bundle = !item.bundle().isEmpty() ? item.bundle() : !def.bundle().isEmpty() ? def.bundle() : def.resourceKey();
					entries.add(new Entry(item.path().isEmpty() ? "/app/ui/config/" + def.resourceKey() : item.path(), bundle,
							def.resourceKey() + ".name", 0));
				}
			}
		}
		entries.sort(Comparator.comparingInt(Entry::weight));
		for(var e : entries) {
			ul.appendElement("li").appendElement("a").attr("href", e.path()).attr("jad:bundle", e.bundle()).attr("jad:i18n", e.key());
		}
	}

	@PostMapping("/app/api/alerts/{resourceKey}/{action}")
	public ResponseEntity<Void> alertAction(@PathVariable String resourceKey, @PathVariable String action) throws Exception {
		for(var a : alerts()) {
			if(a.getResourceKey().equals(resourceKey)) {
				for(var act : a.getActions()) {
					if(act.i18n().equals(action)) {
						act.action().run();
						throw new UriRedirect("/app/ui/dashboard");
					}
				}
			}
		}
		return ResponseEntity.notFound().build();
	}

	@GetMapping("/app/content/**")
	public ResponseEntity<byte[]> content(HttpServletRequest request) throws IOException {
		var path = request.getRequestURI().substring("/app/content/".length());
		if(!path.contains("..")) {
			for(var loader : Host.classLoaders()) {
				try(var in = loader.getResourceAsStream("content/" + path)) {
					if(in != null) {
						return ResponseEntity.ok().contentType(MediaTypeFactory.getMediaType(path).orElse(MediaType.APPLICATION_OCTET_STREAM))
								.body(in.readAllBytes());
					}
				}
			}
		}
		return ResponseEntity.notFound().build();
	}

	/**
	 * The page only shows a note, with the query string added when there is one, and takes no user
	 * code; in the OAuth 2.0 device flow the verification page is where the signed-in user enters
	 * or confirms the code shown on the device so that the device's request is approved.
	 */
	@GetMapping("/app/ui/oauth2-device")
	public ResponseEntity<String> deviceSignIn(HttpServletRequest request) throws IOException {
		var doc = skeleton("Device sign-in");
		return html(new HostPage("oauth2-device"), "/app/ui/oauth2-device", doc, d -> d.body().appendElement("p").attr("id", "deviceSignIn")
				.text("Device sign-in is not part of the stand-in host." + (request.getQueryString() == null ? "" : " Request: " + request.getQueryString())));
	}

	/**
	 * Any request method reaches this mapping and gets 501 with a plain-text note, so no device
	 * code is ever issued; an OAuth 2.0 device authorization endpoint instead answers a client's
	 * POST with JSON holding a device code, a user code, a verification URI and an expiry time.
	 */
	@RequestMapping("/oauth2/device")
	public ResponseEntity<String> device() {
		return ResponseEntity.status(501).contentType(MediaType.TEXT_PLAIN).body("OAuth2 device authorization is not part of the stand-in host.");
	}
}
