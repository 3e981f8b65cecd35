// The stand-in host's object rendering: forms of @ObjectField fields, review summaries and tables.
package stubs.web;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.nodes.Element;
import org.springframework.beans.PropertyAccessorFactory;

import com.jadaptive.api.repository.NamedUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;

import stubs.host.Store;

public class Forms {

	/** The visible @ObjectField fields, superclass fields first. */
	static List<Field> fields(Class<?> type) {
		return fields(type, false);
	}

	/** As fields(type), with the hidden fields a review summary lists when summary is set. */
	static List<Field> fields(Class<?> type, boolean summary) {
		return Store.fields(type).stream().filter(f -> !f.getAnnotation(ObjectField.class).hidden()
				|| summary && f.getAnnotation(ObjectField.class).summarise()).toList();
	}

	static Object value(Object obj, String property) {
		if(obj == null) {
			return null;
		}
		var bean = PropertyAccessorFactory.forBeanPropertyAccess(obj);
		return bean.isReadableProperty(property) ? bean.getPropertyValue(property)
				: PropertyAccessorFactory.forDirectFieldAccess(obj).getPropertyValue(property);
	}

	/** How a value shows in a summary or table cell: objects by name, lists joined. */
	static String display(Object value) {
		if(value == null) {
			return "";
		}
		if(value instanceof NamedUUIDEntity n) {
			return n.getName();
		}
		if(value instanceof UUIDEntity u) {
			return u.getUuid();
		}
		if(value instanceof Collection<?> c) {
			return c.stream().map(Forms::display).collect(Collectors.joining(", "));
		}
		return value.toString();
	}

	/** Form binding: a number field left blank is 0 (and shows blank again when 0, as the sections expect). */
	static <T> T blankNumbersAsZero(T obj) {
		for(var f : fields(obj.getClass())) {
			try {
				if(f.get(obj) == null && (f.getType() == Integer.class || f.getType() == Long.class)) {
					f.set(obj, f.getType() == Integer.class ? (Object) 0 : (Object) 0L);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return obj;
	}

	/** The first field whose @Validator(REQUIRED) is not met (null, blank or empty), else null. */
	static String missingRequired(Object obj) {
		for(var f : fields(obj.getClass())) {
			var v = f.getAnnotation(Validator.class);
			var value = value(obj, f.getName());
			if(v != null && v.type() == ValidationType.REQUIRED && (value == null || value.toString().isBlank()
					|| value instanceof Collection<?> c && c.isEmpty())) {
				return f.getName();
			}
		}
		return null;
	}

	/** A form of the object type's fields (the setup sections' text, number and enum fields), filled from obj (or a new object's defaults). */
	public static void form(Element parent, String resourceKey, Object obj) {
		var type = Store.classFor(resourceKey);
		var current = obj == null ? Store.newObject(type) : obj;
		parent.appendElement("input").attr("type", "hidden").attr("name", "resourceKey").val(resourceKey);
		for(var f : fields(type)) {
			var def = f.getAnnotation(ObjectField.class);
			var name = f.getName();
			var value = value(current, name);
			var row = parent.appendElement("div").addClass("field field-" + name);
			row.appendElement("label").attr("for", name).text(name);
			Element input;
			if(def.type() == FieldType.ENUM && f.getType().isEnum()) {
				input = row.appendElement("select");
				for(var c : f.getType().getEnumConstants()) {
					input.appendElement("option").val(((Enum<?>) c).name()).text(((Enum<?>) c).name()).attr("selected", c == value);
				}
			} else {
				input = row.appendElement("input").attr("type", def.type() == FieldType.INTEGER ? "number" : "text").val(display(value));
			}
			input.attr("id", name).attr("name", name);
		}
	}

	/** A review summary of the object: rows .summary-row-{field}, values #summary-value-{field}. */
	public static void summary(Element parent, String resourceKey, Object obj) {
		var table = parent.appendElement("table").addClass("summary").attr("id", "summary-" + resourceKey);
		table.appendElement("caption").text(resourceKey);
		for(var f : fields(Store.classFor(resourceKey), true)) {
			var row = table.appendElement("tr").addClass("summary-row summary-row-" + f.getName());
			row.appendElement("th").text(f.getName());
			row.appendElement("td").attr("id", "summary-value-" + f.getName()).text(display(value(obj, f.getName())));
		}
	}

	/** A table of the objects with the type's @TableView columns (else its fields). */
	public static Element table(String resourceKey, Class<?> type, List<?> objects) {
		var view = type.getAnnotation(TableView.class);
		var columns = view != null ? List.of(view.defaultColumns()) : fields(type).stream().map(Field::getName).toList();
		var table = new Element("table").attr("id", "table-" + resourceKey);
		var head = table.appendElement("thead").appendElement("tr");
		columns.forEach(c -> head.appendElement("th").text(c));
		var body = table.appendElement("tbody");
		for(var o : objects) {
			var row = body.appendElement("tr").attr("id", ((UUIDEntity) o).getUuid()).attr("data-uuid", ((UUIDEntity) o).getUuid());
			columns.forEach(c -> row.appendElement("td").addClass("col-" + c).text(display(value(o, c))));
		}
		return table;
	}
}
