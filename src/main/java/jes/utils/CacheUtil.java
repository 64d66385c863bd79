/*
 * Keeps named in-memory caches, each a ConcurrentHashMap inside one static map. A name's cache is
 * created on first register, put or builder lookup and is never removed; clearCache only empties
 * it.
 */
package jes.utils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jes.tools.ObjectBuilder;

/**
 * 按名称管理的内存缓存。
 */
public class CacheUtil {

	private static final Map<String, Map<Object, Object>> CACHES = new ConcurrentHashMap<>();

	/** 注册缓存，desc为缓存说明 */
	public static void registerCache(String name, String desc) {
		// desc is not stored; putIfAbsent keeps an already registered cache with its entries.
		CACHES.putIfAbsent(name, new ConcurrentHashMap<>());
	}

	public static Object getCacheValue(String name, Object key) {
		Map<Object, Object> cache = CACHES.get(name);
		// Does not create the cache, so an unknown name returns null; for a known name a null key
		// throws NullPointerException, as ConcurrentHashMap rejects null keys.
		return cache == null ? null : cache.get(key);
	}

	/** 取缓存值，不存在时由builder创建并保存 */
	@SuppressWarnings("unchecked")
	public static <T> T getCacheValue(String name, Object key, ObjectBuilder<T> builder) {
		Map<Object, Object> cache = CACHES.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
		T value = (T) cache.get(key);
		if (value == null) {
			value = builder.getObject();
			// A null result is not stored, so the builder runs again on the next lookup.
			if (value != null) {
				cache.put(key, value);
			}
		}
		return value;
	}

	public static Object putCache(String name, Object key, Serializable value) {
		// ConcurrentHashMap rejects null keys and values, so either being null throws
		// NullPointerException.
		CACHES.computeIfAbsent(name, n -> new ConcurrentHashMap<>()).put(key, value);
		return value;
	}

	public static void clearCache(String name) {
		Map<Object, Object> cache = CACHES.get(name);
		if (cache != null) {
			cache.clear();
		}
	}
}
