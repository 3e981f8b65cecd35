/*
 * Serves the HTTP endpoints through which VPN clients and the web UI get, refresh and revoke
 * device configurations, and through which interfaces are started and stopped. Signed device
 * requests look a device up by public key, check the base64 signature of data against its stored
 * key with Keys.verifyBase64, and answer failures with status codes rather than exceptions. An
 * unknown key gives 410 Gone. Browser flows pick a network client by URL-decoded name, or the
 * default client, and keep it in the session before redirecting or forwarding. getVpn and the
 * embedded-browser flow both end by acquiring a device through networkDeviceService.
 */
package com.mivarex.plugins.vpn.controllers;

import com.jadaptive.api.auth.AuthenticationPolicyService;
import com.jadaptive.api.auth.AuthenticationService;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.json.RequestStatus;
import com.jadaptive.api.json.RequestStatusImpl;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.AuthenticatedContext;
import com.jadaptive.api.permissions.AuthenticatedController;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.repository.NamedAssignableUUIDEntity;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.AuthenticationPage;
import com.jadaptive.api.ui.Feedback;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.Redirect;
import com.jadaptive.api.ui.UriRedirect;
import com.jadaptive.api.user.User;
import com.mivarex.plugins.vpn.AuthMethod;
import com.mivarex.plugins.vpn.ClientIdentifier;
import com.mivarex.plugins.vpn.Multiplicity;
import com.mivarex.plugins.vpn.Network;
import com.mivarex.plugins.vpn.NetworkClient;
import com.mivarex.plugins.vpn.NetworkClientService;
import com.mivarex.plugins.vpn.NetworkDevice;
import com.mivarex.plugins.vpn.NetworkDeviceService;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.NetworkStateService;
import com.mivarex.plugins.vpn.OperatingSystem;
import com.mivarex.plugins.vpn.VPNAuthenticationPoliicy;
import com.mivarex.vpn.drivers.lib.util.Keys;

import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.stream.StreamSupport;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Registered both as a pf4j extension and a Spring controller. getCurrentUser, hasUserContext and
 * getCurrentTenant are inherited from AuthenticatedController, and several endpoints use them to
 * decide access.
 */
@Extension
@Controller
public class VPNController extends AuthenticatedController {

	private static final String CLIENT_AUTHENTICATION_NAME = "vpn";
	
	/**
	 * JSON body of /vpn-stat. capabilities is a varargs component, so when no values are passed it
	 * holds an empty array.
	 */
	public static record Stat(String version, int protocol, Map<String, String> messages, String ... capabilities) { }
	
	static Logger LOG = LoggerFactory.getLogger(VPNController.class);
	
	@Autowired
	private NetworkDeviceService networkDeviceService;

	@Autowired
	private PageCache pageCache;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private NetworkClientService networkClientService;

	@Autowired
	private NetworkService networkService;
	
	@Autowired
	private NetworkStateService networkStateService;

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private AuthenticationPolicyService policyService;
	
	@RequestMapping(value = { "/vpn-stat" }, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public Stat stat(final HttpServletRequest request, final HttpServletResponse response) {
		// The version falls back to "Unknown" when the app.version system property is unset. No
		// capabilities are passed.
		return new Stat(System.getProperty("app.version", "Unknown"), 3, Map.of("authentication.vpn", "VPN"));
	}

	@RequestMapping(value = { "/vpn-config" }, method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE })
	@ResponseBody
	public String configuration(final HttpServletRequest request, final HttpServletResponse response, 
			@RequestParam(required = true) String pubkey, 
			@RequestParam(required = false) Optional<String> serial, 
			@RequestParam(required = true) String data, 
			@RequestParam(required = true) String sig) throws Exception {
		
		// Any serial difference triggers delivery, not only a newer serial. For example, stored
		// "5" and requested "4" regenerates, and so does stored "5" with no serial. Objects.equals
		// treats a null stored serial plus an absent request serial as unchanged, giving 304.
		try {
			var dev = networkDeviceService.getDeviceByPublicKey(pubkey);
			if (Keys.verifyBase64(dev.getPublicKey(), data, sig)) {
				if (!Objects.equals(dev.getSerial(), serial.orElse(null))) {
					LOG.info("Delivering configuration for peer {}, because serial changed", pubkey);
					return networkDeviceService.generateConfiguration(dev, true);
				}
				else {
					// Each error branch sends its status and then falls through to the empty
					// return below.
					response.sendError(HttpServletResponse.SC_NOT_MODIFIED);
				}
			}
			else {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			}
		}
		catch(ObjectNotFoundException onfe) {
			// An unknown public key means the device record no longer exists, so the caller gets
			// 410 Gone.
			response.sendError(HttpServletResponse.SC_GONE);
		}
		return "";
	}

	@RequestMapping(value = { "/vpn-configs" }, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseBody
	public List<String> configurations(final HttpServletRequest request, final HttpServletResponse response, Optional<OperatingSystem> os) throws Exception {
		// The system context lets allObjects run without a logged-on user. It is closed when the
		// try block ends.
		try (var ctx = permissionService.systemContext()) {
			return StreamSupport.stream(networkClientService.allObjects().spliterator(), false).map(NamedAssignableUUIDEntity::getName).toList();
		}
	}

	@RequestMapping(value = { "/vpn-deauthorize" }, method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE  })
	@ResponseBody
	public String deauthorize(final HttpServletRequest request, final HttpServletResponse response, 
				@RequestParam(required = false) Optional<String> pubkey, 
				@RequestParam(required = false) Optional<String> uuid, 
				@RequestParam(required = false) String data, 
				@RequestParam(required = false) String sig,
				@RequestParam(required = false) boolean delete) throws Exception {

		// There are two modes: uuid for the web UI, where the session user must own the device, or
		// pubkey plus signature for the device itself. pubkey is required when uuid is absent,
		// because Optional.get throws otherwise.
		try {
			if(uuid.isPresent()) {
				var dev = networkDeviceService.getObjectByUUID(uuid.get());
				/* For Web UI, user must be the same as the device's user */
				if(hasUserContext()) {
					if(Objects.equals(dev.getUser(), getCurrentUser())) {
						// A device that is already unauthorized gets 304 even when delete is set,
						// so it cannot be deleted through this endpoint.
						if(dev.isAuthorized()) {
							// With delete the device record is removed; otherwise only
							// networkService.deauthorize is called.
							if(delete)
								networkDeviceService.deleteObject(dev);
							else
								networkService.deauthorize(dev);
						}
						else
							response.sendError(HttpServletResponse.SC_NOT_MODIFIED);
					}
					else
						response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				}
				else
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED);					
			}
			else {
				var dev = networkDeviceService.getDeviceByPublicKey(pubkey.get());
				// Same signature rule as /vpn-config: data must verify against the stored public
				// key, not against the key supplied in the request.
				if (Keys.verifyBase64(dev.getPublicKey(), data, sig)) {
					if(dev.isAuthorized()) {
						if(delete) {
							networkDeviceService.deleteObject(dev);
						}
						else
							networkService.deauthorize(dev);
					}
					else
						response.sendError(HttpServletResponse.SC_NOT_MODIFIED);
				}
				else {
					response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				}
			}
		}
		catch(ObjectNotFoundException onfe) {
			response.sendError(HttpServletResponse.SC_GONE);
		}
		
		return "";
	}
	
	@RequestMapping(value = { "/vpn-key-regen/{uuid}" }, method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE  })
	@ResponseBody
	public void vpnKeyRegen(final HttpServletRequest request, final HttpServletResponse response, @PathVariable String uuid) throws Exception {
		// Both halves of the key pair are replaced together so the stored private and public keys
		// stay a matching pair. The method returns nothing; the response is the thrown UriRedirect
		// back to the networks list, with a success message queued.
		var network = networkService.getObjectByUUID(uuid);
		var pair = Keys.genkey();
		network.setPrivateKey(pair.getBase64PrivateKey());
		network.setPublicKey(pair.getBase64PublicKey());
		networkService.saveOrUpdate(network);
		Feedback.success("networks", "success.keysRegenerated", network.getName());					
		throw new UriRedirect("/app/ui/search/networks");
	}

	@RequestMapping(value = { "/vpn-agent" }, method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE })
	@ResponseBody
	public void configuration(final HttpServletRequest request, final HttpServletResponse response, String pubkey, 
			int port, String data, String sig) throws Exception {
		// This overload of configuration stores the reported agent port only after the signature
		// check passes. A missing device yields 410, as in the other signed endpoints.
		try {
			var dev = networkDeviceService.getDeviceByPublicKey(pubkey);
			if (Keys.verifyBase64(dev.getPublicKey(), data, sig)) {
				LOG.info("Received agent port of {} for {}", port, pubkey);
				dev.setAgentPort(port);
				networkDeviceService.saveOrUpdate(dev); 
			}
			else {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			}
		}
		catch(ObjectNotFoundException onfe) {
			response.sendError(HttpServletResponse.SC_GONE);
		}
	}

	@RequestMapping(value = { "/vpn-auth", "/vpn-auth/{client}" }, method = RequestMethod.GET)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public void auth(final HttpServletRequest request, final HttpServletResponse response, @PathVariable Optional<String> client)
			throws Exception {
		// The path segment is URL-decoded before lookup, so "My%20Client" or "My+Client" finds "My
		// Client". Without a segment the default client is used.
		var nc = client.isPresent() ? networkClientService.getByName(URLDecoder.decode(client.get(), "UTF-8"))
				: networkClientService.getDefaultClient();
		// The session carries the chosen client across the redirect that follows.
		NetworkClient.set(request.getSession(), nc);
		// The null check avoids building "oauth2-device?null". Otherwise the query string is
		// passed on verbatim.
		if (request.getQueryString() == null) {
			throw new UriRedirect("/app/ui/oauth2-device");
		} else {
			throw new UriRedirect("/app/ui/oauth2-device?" + request.getQueryString());
		}
	}

	@RequestMapping(value = { "/vpn-device", "/vpn-device/{client}" }, method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public void device(final HttpServletRequest request, final HttpServletResponse response, @PathVariable Optional<String> client) throws Exception {
		var nc = client.isPresent() ? networkClientService.getByName(URLDecoder.decode(client.get(), "UTF-8"))
				: networkClientService.getDefaultClient();
		NetworkClient.set(request.getSession(), nc);
		// This is a server-side forward rather than a redirect, so the original POST and its
		// parameters reach /oauth2/device unchanged.
		request.getRequestDispatcher("/oauth2/device").forward(request, response);
	}

	@RequestMapping(value = {"/vpn", "/vpn/{client}"}, method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public List<AuthMethod> start(final HttpServletRequest request, final HttpServletResponse response,
			@PathVariable Optional<String> client) throws Exception {
		// Returns the authentication methods the selected client allows, letting the caller choose
		// how to log on.
		if(client.isPresent()) {
			return networkClientService.getByName(URLDecoder.decode(client.get(), "UTF-8")).getAuthMethods();
		}
		else
			return networkClientService.getDefaultClient().getAuthMethods();
	}

	@RequestMapping(value = {"/vpn", "/vpn/{client}"}, method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public List<AuthMethod> startEmbeddedBrowser(final HttpServletRequest request, final HttpServletResponse response,
			@PathVariable Optional<String> client, 
			@RequestParam(required = true) OperatingSystem os, 
			@RequestParam(required = true) String name,
			@RequestParam(required = true) String pubkey,
			@RequestParam(required = true) String instance) throws Exception {
		// The undecorated page flag is set and the login check against the default
		// VPNAuthenticationPoliicy policy runs before getCurrentUser is read.
		AuthenticationPage.setUndecorated(request.getSession());
		AuthenticatedPage.redirectIfLoginNeeded(pageCache, authenticationService,
				policyService.getDefaultPolicy(VPNAuthenticationPoliicy.class), request);
		var usr = getCurrentUser();
		try(var ctx = permissionService.userContext(usr)) {
			// The lambda cannot throw the checked UnsupportedEncodingException, so it is wrapped
			// in UncheckedIOException. This is possible because it is an IOException.
			var nc = client.map(cn -> { 
				try {
					return networkClientService.getByName(URLDecoder.decode(cn, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					throw new UncheckedIOException(e1);
				}
			}).orElseGet(() -> networkClientService.getDefaultClient());
			// The rejection is an ordinary exception, so the generic catch below turns it into a
			// /vpn-error redirect.
			if(!nc.getAuthMethods().contains(AuthMethod.EMBEDDED_BROWSER))
				throw new IllegalArgumentException(MessageFormat.format("The client type ''{0}'' may not use embedded browser authentication.", nc.getName()));
			LOG.info("Acquiring device {} for {} using client {} on {} [{}]", pubkey, instance, nc.getName(), nc.getNetwork().getName(), nc.getNetwork().getIface());
			NetworkDevice device = networkDeviceService.aquireDevice(
					new ClientIdentifier(nc, os, name, pubkey, instance), 
					usr, Optional.empty());
			// Inside the device-acquisition sequence, this gives the same configuration form that
			// /vpn-config delivers.
			String cfg = networkDeviceService.generateConfiguration(device, true);
			throw new UriRedirect("/vpn-payload/" + URLEncoder.encode(usr.getUsername(), "UTF-8") + "/" + Base64.getEncoder().encodeToString(cfg.getBytes("UTF-8")));
		}
		catch(Redirect redir) {
			// Redirects thrown above, including the payload redirect, are rethrown unchanged so
			// the generic handler does not turn success into an error.
			throw redir;
		}
		catch(Exception e) {
			LOG.error("Failed to acquire VPN configuration.", e);
			// When the exception has no message its class name is sent instead, base64-encoded the
			// same way as the payload.
			throw new UriRedirect("/vpn-error/" + Base64.getEncoder().encodeToString((e.getMessage() == null ?  e.getClass().getName() : e.getMessage()).getBytes("UTF-8")));
		}
		finally {
			LOG.info("Logging off");
			// The finally block runs on success and on failure, so each embedded-browser attempt
			// ends with the session invalidated.
			request.getSession().invalidate();
		}
	}
	
	@RequestMapping(value = {"/vpn-payload/**", "/vpn-error/**"}, method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public String dummy(final HttpServletRequest request, final HttpServletResponse response) {
		// The data travels in the path. This handler only gives both redirect targets a plain-text
		// response.
		return "....";
	}

	@RequestMapping(value = "/get-vpn/{client}/{filename}", method = RequestMethod.GET, produces = { MediaType.TEXT_PLAIN_VALUE })
	@ResponseBody
	@ResponseStatus(code = HttpStatus.OK)
	public String getVpn(final HttpServletRequest request, final HttpServletResponse response, @PathVariable String client,
			@PathVariable(required = false) String filename, @RequestParam(required = false) OperatingSystem os,
			@RequestParam(required = false) String name, @RequestParam(required = false) String pubkey)
			throws Exception {
		try {
			// Here AccessDeniedException can come from getCurrentUser when no one is logged on, or
			// from wireguardClient's device-per-user check.
			var usr = getCurrentUser();
			try(var ctx = permissionService.userContext(usr)) {
				return wireguardClient(request, client, os, name, pubkey, usr);
			}
		}
		catch (AccessDeniedException ise) {
			// With a user context the denial is genuine, so it propagates instead of prompting for
			// credentials.
			if(hasUserContext())
				throw ise;
			var auth = request.getHeader("Authorization");
			if(auth == null) {
				/* Not logged on */
				response.setHeader("WWW-Authenticate", "Basic realm=\"LBVPN\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return null;
			}
			else {
				if(auth.startsWith("Basic ")) {
					/* HTTP BASIC authentication, logging on with the supplied username and password */
					var creds = new String(Base64.getDecoder().decode(auth.substring("Basic ".length())), "UTF-8");
					// The credentials are split at the first colon, so a password may contain
					// colons: "alice:pa:ss" gives "alice" and "pa:ss".
					var idx = creds.indexOf(':');
					var username = creds.substring(0, idx);
					var password = creds.substring(idx + 1);
					// The logon result is closed once the configuration has been built inside its
					// user context.
					try(var result = authenticationService.logonUser(username, password, getCurrentTenant(), request.getRemoteAddr(), request.getHeader("User-Agent"))) {
						var session = result.session().get();
						try(var ctx = permissionService.userContext(session.getUser())) {
							return wireguardClient(request, client, os, name, pubkey, session.getUser());
						}
					}
					catch(Exception e) {
						LOG.error("Failed ad-hoc wireguard session.", e);
						// Any failure during the ad-hoc logon or device acquisition becomes 403
						// with the exception message.
						response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
						return null;
					}
				}
				else
					throw new UnsupportedOperationException();
			}
		}
	}

	@RequestMapping(value = "/app/api/vpn/{iface}/up", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	@AuthenticatedContext(user = true)
	public RequestStatus enableNet(final HttpServletRequest request, final HttpServletResponse response,
			@PathVariable String iface) throws Exception {
		// Enabling persists the flag first and then starts the interface only if it is not already
		// active, so repeated calls change nothing.
		var nif = networkService.getByName(iface);
		if(!nif.isEnabled()) {
			nif.setEnabled(true);
			networkService.saveOrUpdate(nif);
		}
		if(!networkStateService.isActive(nif)) {
			networkService.startNetwork(nif);
		}
		Feedback.success("networks", "success.networkStarted", iface);					
		return new RequestStatusImpl();
	}

	@RequestMapping(value = "/app/api/vpn/{iface}/down", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	@AuthenticatedContext(user = true)
	public RequestStatus disableNet(final HttpServletRequest request, final HttpServletResponse response,
			@PathVariable String iface) throws Exception {
		var nif = networkService.getByName(iface);
		// Stopping happens before disabling, the reverse of enableNet. Feedback is queued only
		// when the network was actually running.
		if(networkStateService.isActive(nif)) {
			networkService.stopNetwork(nif);
			Feedback.success("networks", "success.networkStopped", iface);					
		}
		if(nif.isEnabled()) {
			nif.setEnabled(false);
			networkService.saveOrUpdate(nif);
		}
		return new RequestStatusImpl();
	}

	/**
	 * Shared by both getVpn paths and always run inside the given user's permission context. Only
	 * clients that allow HTTP_BASIC are accepted.
	 */
	private String wireguardClient(final HttpServletRequest request, String client, OperatingSystem os, String name,
			String pubkey, User user) throws UnsupportedEncodingException, InterruptedException, ExecutionException, TimeoutException {
		var nc = networkClientService.getByName(URLDecoder.decode(client, "UTF-8"));
		if(!nc.getAuthMethods().contains(AuthMethod.HTTP_BASIC))
			throw new UnsupportedOperationException("Unsuported authentication for this client type.");
		
		/* Without a public key, look for a device the user already has */
		if(StringUtils.isBlank(pubkey)) {
			
			/* Only DEVICE_PER_USER clients can give back an existing device. If another
			 * device-per-user device is already active, the user must remove it first.
			 */
			switch(nc.getMultiplicity()) {
			// The loop returns the first listed device belonging to this user and client. Example:
			// the user holds a device on device-per-user client A. A request for A returns that
			// device's configuration, while a request for device-per-user client B is denied.
			case DEVICE_PER_USER:
				var otherActive = false;
				for(var dev : networkDeviceService.listDevicesForUser(user)) {
					// Any listed device whose user or client differs counts against the request
					// only if its own client is device-per-user.
					if(!dev.getUser().equals(user) || !dev.getClient().equals(nc)) {
						if(dev.getClient().getMultiplicity() == Multiplicity.DEVICE_PER_USER)
							otherActive = true;
					}
					else {
						return networkDeviceService.generateConfiguration(dev, false);	
					}
				}
				if(otherActive)
					throw new AccessDeniedException("A device-per-user type is already active. Please remove it first.");
				// No matching device and no conflicting one, so execution continues to create a
				// new device.
				break;
			default:
				throw new UnsupportedOperationException("Clients with multiplicity of " + nc.getMultiplicity() + " are not currently supported by HTTP BASIC authentication.");
			}
		}

		/* No public key supplied, so generate a new key pair */
		String prikey = null;
		// A server-generated private key is handed to aquireDevice, while a caller-supplied public
		// key leaves prikey null and the Optional empty.
		if(StringUtils.isBlank(pubkey)) {
			var pair = Keys.genkey();
			prikey = pair.getBase64PrivateKey();
			pubkey = pair.getBase64PublicKey();
		}
		
		
		// Defaults apply when the caller omits the name or operating system.
		if(name == null) {
			name = "Basic WireGuard";
		}
		
		if(os == null) {
			os = OperatingSystem.WINDOWS;
		}
		
		LOG.info("Acquiring device for {} using client {}", pubkey, nc.getName());
		// A fresh random instance identifier is made on each call, so every acquisition here is
		// distinct.
		return networkDeviceService.generateConfiguration(
				networkDeviceService.aquireDevice(
						new ClientIdentifier(nc, os, name, pubkey, UUID.randomUUID().toString()), 
						user, Optional.ofNullable(prikey)), false);
	}
}
