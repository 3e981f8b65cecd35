// The stand-in host's web server: embedded Tomcat with one Spring DispatcherServlet over the host's and plugins' controllers.
package stubs.web;

import java.nio.file.Files;
import java.util.List;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Controller;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import com.jadaptive.api.app.App;
import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.AuthenticatedContext;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.session.SessionUtils;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.Redirect;
import com.jadaptive.api.ui.UriRedirect;
import com.jadaptive.api.ui.pages.ext.BootstrapThemeService;
import com.jadaptive.api.user.User;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import stubs.host.Context;
import stubs.host.Host;

public class WebServer {

	public static final String USER = "user";

	private final Tomcat tomcat = new Tomcat();

	/** The host's web beans that live in API packages. */
	@Configuration(proxyBeanMethods = false)
	public static class Beans {
		@Bean public PageCache pageCache() { return new PageCache(); }
		@Bean public SessionUtils sessionUtils() { return new SessionUtils(); }
		@Bean public BootstrapThemeService bootstrapThemeService() { return new BootstrapThemeService(); }
		@Bean public I18nService i18nService() { return new I18nService(); }
	}

	public static WebServer start(int port) throws Exception {
		var server = new WebServer();
		var tomcat = server.tomcat;
		tomcat.setBaseDir(Files.createTempDirectory("host-web").toString());
		var connector = new Connector();
		connector.setPort(port);
		tomcat.setConnector(connector);
		var ctx = tomcat.addContext("", null);
		var manager = new StandardManager();
		manager.setPathname(null);
		ctx.setManager(manager);
		var web = new AnnotationConfigWebApplicationContext();
		web.setParent(Host.get().context());
		web.register(Mvc.class);
		var wrapper = Tomcat.addServlet(ctx, "dispatcher", new Servlet(web));
		wrapper.setLoadOnStartup(1);
		wrapper.setMultipartConfigElement(new MultipartConfigElement(""));
		ctx.addServletMappingDecoded("/", "dispatcher");
		tomcat.start();
		return server;
	}

	public void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/** Sets the current request and the session's user around every request. */
	static class Servlet extends DispatcherServlet {

		private static final long serialVersionUID = 1L;

		Servlet(AnnotationConfigWebApplicationContext web) {
			super(web);
		}

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws jakarta.servlet.ServletException, java.io.IOException {
			var previous = Request.get();
			var previousResponse = Request.response();
			Request.set(request, response);
			var session = request.getSession(false);
			try(var scope = Context.enter(session == null ? null : (User) session.getAttribute(USER), false)) {
				super.service(request, response);
			} finally {
				Request.set(previous, previousResponse);
			}
		}
	}

	/** Registered only in the servlet's own context (not annotated, so the host scan leaves it). */
	static class Mvc extends WebMvcConfigurationSupport {

		@Override
		protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
			return new RequestMappingHandlerMapping() {
				@Override
				protected void initHandlerMethods() {
					Host.get().context().getBeansWithAnnotation(Controller.class).values().forEach(this::detectHandlerMethods);
					Host.controllers().forEach(this::detectHandlerMethods);
				}
			};
		}

		@Override
		protected void addInterceptors(InterceptorRegistry registry) {
			registry.addInterceptor(new HandlerInterceptor() {
				@Override
				public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
					if(handler instanceof HandlerMethod m) {
						var ctx = m.getMethodAnnotation(AuthenticatedContext.class);
						if(ctx != null && ctx.user() && Context.user() == null) {
							throw new AccessDeniedException("A signed-in user is needed");
						}
					}
					return true;
				}
			});
		}

		@Override
		protected void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
			resolvers.add(0, (request, response, handler, ex) -> {
				try {
					if(ex instanceof AccessDeniedException && Context.user() == null && "GET".equals(request.getMethod())
							&& (request.getRequestURI().equals("/") || request.getRequestURI().startsWith("/app/ui/"))) {
						var uri = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
						App.bean(AuthenticationService.class).createAuthenticationState(null, new UriRedirect(uri));
						response.sendRedirect("/app/ui/login");
					} else if(ex instanceof AccessDeniedException) {
						response.sendError(403, ex.getMessage());
					} else if(ex instanceof Redirect r) {
						response.sendRedirect(r.getUri());
					} else {
						return null;
					}
					return new ModelAndView();
				} catch (java.io.IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
			});
		}
	}
}
