/*
 * Supplies a value on demand; CacheUtil calls it only on a cache miss.
 */
package jes.tools;

/**
 * 对象构建器。
 */
public interface ObjectBuilder<T> {

	T getObject();
}
