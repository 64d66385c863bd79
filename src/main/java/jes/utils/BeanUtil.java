/*
 * Thin wrapper over Spring BeanUtils.copyProperties, copying same-named bean properties from src
 * onto target.
 */
package jes.utils;

import org.springframework.beans.BeanUtils;

/**
 * Bean属性复制工具。
 */
public class BeanUtil {

	public static void copyProperties(Object src, Object target) {
		BeanUtils.copyProperties(src, target);
	}
}
