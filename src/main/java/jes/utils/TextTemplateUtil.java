/*
 * Renders Velocity templates from the classpath with one engine that is configured and initialised
 * once, when the class loads.
 */
package jes.utils;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Velocity模板合并（模板从类路径读取，UTF-8）。
 */
public class TextTemplateUtil {

	private static final VelocityEngine ENGINE = new VelocityEngine();

	static {
		ENGINE.setProperty("resource.loaders", "class");
		ENGINE.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
		ENGINE.setProperty("resource.default_encoding", "UTF-8");
		ENGINE.init();
	}

	public static String mergingByClassPath(String path, Map<String, ?> model) {
		StringWriter w = new StringWriter();
		// A leading slash is dropped so /tpl/a.vm and tpl/a.vm name the same resource. The model
		// is copied, so #set in a template does not write into the caller's map, and a null model
		// throws.
		ENGINE.mergeTemplate(path.startsWith("/") ? path.substring(1) : path, "UTF-8", new VelocityContext(new HashMap<String, Object>(model)), w);
		return w.toString();
	}
}
