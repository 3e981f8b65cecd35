// The stand-in host's JSON API: objects (how runs set up data), uploads, run-now tasks, outbox, products, features.
package stubs.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.std.DelegatingDeserializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.json.RequestStatusImpl;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.product.Product;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.upload.Upload;
import com.jadaptive.api.upload.UploadHandler;
import com.jadaptive.api.upload.UploadIterator;
import com.jadaptive.plugins.features.DynamicFeature;

import jakarta.servlet.http.HttpServletRequest;
import stubs.host.Context;
import stubs.host.Host;
import stubs.host.Outbox;
import stubs.host.Store;
import stubs.host.Tasks;

@Controller
public class Api {

	/** Reads an object reference given as a uuid string from the store. */
	static class Reference extends DelegatingDeserializer {

		private static final long serialVersionUID = 1L;
		private final Class<?> type;

		Reference(Class<?> type, JsonDeserializer<?> delegate) {
			super(delegate);
			this.type = type;
		}

		@Override
		protected JsonDeserializer<?> newDelegatingInstance(JsonDeserializer<?> delegate) {
			return new Reference(type, delegate);
		}

		@Override
		public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			if(p.currentToken() != JsonToken.VALUE_STRING) {
				return super.deserialize(p, ctxt);
			}
			var uuid = p.getText();
			if(uuid.isBlank()) {
				return null;
			}
			var obj = Store.get(type, uuid);
			return obj != null ? obj : ctxt.handleWeirdStringValue(type, uuid, "no stored object with this uuid");
		}
	}

	public static final ObjectMapper MAPPER = JsonMapper.builder()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT).enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
			.addModule(new SimpleModule().setDeserializerModifier(new BeanDeserializerModifier() {
				@Override
				public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription desc, JsonDeserializer<?> deserializer) {
					return UUIDEntity.class.isAssignableFrom(desc.getBeanClass()) ? new Reference(desc.getBeanClass(), deserializer) : deserializer;
				}
			})).build();

	@Autowired
	private PermissionService permissionService;

	static ResponseEntity<String> json(Object obj) throws IOException {
		return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON).body(MAPPER.writeValueAsString(obj));
	}

	@GetMapping("/app/api/objects/{resourceKey}")
	public ResponseEntity<String> list(@PathVariable String resourceKey) throws IOException {
		permissionService.assertAdministrator();
		var type = Store.classFor(resourceKey);
		if(type == null) {
			return ResponseEntity.notFound().build();
		}
		return json(SingletonUUIDEntity.class.isAssignableFrom(type) ? Store.singleton(type) : Store.list(type));
	}

	/** Saves the posted object: a singleton or an object with a stored uuid is updated, else a new one is made with its defaults. */
	@PostMapping("/app/api/objects/{resourceKey}")
	public ResponseEntity<String> save(@PathVariable String resourceKey, @RequestBody String body) throws IOException {
		permissionService.assertAdministrator();
		var type = Store.classFor(resourceKey);
		if(type == null) {
			return ResponseEntity.notFound().build();
		}
		var node = MAPPER.readTree(body);
		UUIDEntity obj = SingletonUUIDEntity.class.isAssignableFrom(type) ? Store.singleton(type) : Store.get(type, node.path("uuid").asText(null));
		obj = MAPPER.readerForUpdating(obj == null ? Store.newObject(type) : obj).readValue(node);
		return json(Store.save(obj));
	}

	@PostMapping("/app/api/upload/{uriName}")
	public ResponseEntity<String> upload(HttpServletRequest request, @PathVariable String uriName) throws Exception {
		var handler = Host.all(UploadHandler.class).stream().filter(h -> uriName.equals(h.getURIName())).findFirst().orElse(null);
		if(handler == null) {
			return ResponseEntity.notFound().build();
		}
		if(handler.isSessionRequired() && Context.user() == null) {
			throw new AccessDeniedException("A signed-in user is needed");
		}
		var parts = request.getParts().stream().filter(p -> p.getSubmittedFileName() != null).iterator();
		handler.handleUpload(uriName, request.getRequestURI(), request.getParameterMap(), new UploadIterator() {
			@Override
			public boolean hasNext() {
				return parts.hasNext();
			}
			@Override
			public Upload next() {
				var part = parts.next();
				return new Upload() {
					@Override
					public String getFilename() {
						return part.getSubmittedFileName();
					}
					@Override
					public InputStream openStream() throws IOException {
						return part.getInputStream();
					}
				};
			}
		});
		return json(new RequestStatusImpl());
	}

	@PostMapping("/app/api/tasks/{key}/run")
	public ResponseEntity<String> run(@PathVariable String key) throws IOException {
		permissionService.assertAdministrator();
		try {
			return json(Tasks.runNow(key));
		} catch(ObjectNotFoundException e) {
			return ResponseEntity.notFound().build();
		}
	}

	@GetMapping("/app/api/outbox")
	public ResponseEntity<String> outbox() throws IOException {
		permissionService.assertAdministrator();
		return json(Outbox.messages());
	}

	@GetMapping("/app/api/products")
	public ResponseEntity<String> products() throws IOException {
		return json(Host.all(Product.class).stream().map(p -> {
			var m = new LinkedHashMap<String, Object>();
			m.put("name", p.getName());
			m.put("productCode", p.getProductCode());
			m.put("productId", p.getProductId());
			m.put("vendor", p.getVendor());
			m.put("poweredBy", p.getPoweredBy());
			m.put("tenantLicensing", p.isTenantLicensing());
			m.put("userLicensing", p.isUserLicensing());
			m.put("revenueGenerating", p.isRevenueGenerating());
			m.put("supportsPAYG", p.supportsPAYG());
			m.put("requiresRegistration", p.requiresRegistration());
			return m;
		}).toList());
	}

	@GetMapping("/app/api/features/{name}")
	public ResponseEntity<String> feature(@PathVariable String name) throws IOException {
		return json(Map.of("name", name, "enabled", Host.all(DynamicFeature.class).stream().anyMatch(f -> f.isEnabled(name))));
	}
}
