// The stand-in host's i18n: bundles i18n/<bundle>.properties on the host and plugin class paths, and jad:i18n attributes.
package stubs.web;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.host.Host;

public class I18n {

	static final Logger log = LoggerFactory.getLogger(I18n.class);

	/** The text of the key (the key itself when no bundle has it), formatted with the arguments. */
	public static String format(String bundle, String key, Object... args) {
		for(var loader : Host.classLoaders()) {
			try(var in = loader.getResourceAsStream("i18n/" + bundle + ".properties")) {
				if(in != null) {
					var props = new Properties();
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					var text = props.getProperty(key);
					if(text != null) {
						return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		log.warn("No i18n key {} in bundle {}", key, bundle);
		return key;
	}

	/** Fills every element carrying jad:i18n from its jad:bundle (or an ancestor's) and jad:argN attributes. */
	public static void process(Element root) {
		for(var e : root.select("[jad:i18n]")) {
			var bundle = "default";
			for(var p = e; p != null; p = p.parent()) {
				if(p.hasAttr("jad:bundle")) {
					bundle = p.attr("jad:bundle");
					break;
				}
			}
			var args = new java.util.ArrayList<Object>();
			while(e.hasAttr("jad:arg" + args.size())) {
				args.add(e.attr("jad:arg" + args.size()));
			}
			e.html(format(bundle, e.attr("jad:i18n"), args.toArray()));
		}
	}
}
