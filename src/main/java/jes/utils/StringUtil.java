/*
 * Null-tolerant string checks, ${name} template filling and JSON output through one shared Jackson
 * ObjectMapper.
 */
package jes.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 字符串工具。
 */
public class StringUtil {

	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]*)\\}");

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static boolean isBlank(String s) {
		// trim removes spaces and control characters, so "  " is blank though isEmpty says it is
		// not empty.
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isY(String s) {
		// Null gives false; "y" and "Y" give true.
		return "Y".equalsIgnoreCase(s);
	}

	/** 用values替换模板中的${name}，没有的值替换为空串 */
	public static String makeTruthString(String tpl, Map<String, ?> values) {
		if (tpl == null) {
			return null;
		}
		Matcher m = VAR.matcher(tpl);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Example: "Hi ${a}, ${b}" with a=1 gives "Hi 1, ". values must be non-null whenever
			// the template holds a placeholder.
			Object v = values.get(m.group(1));
			// quoteReplacement makes $ and backslash in a value literal; otherwise "$1" in a value
			// would be read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v.toString()));
		}
		return m.appendTail(sb).toString();
	}

	public static String jsonFromObject(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String idNameText(String id, String name) {
		// Nulls print as "null", e.g. (null, "x") gives [null]x.
		return "[" + id + "]" + name;
	}
}
