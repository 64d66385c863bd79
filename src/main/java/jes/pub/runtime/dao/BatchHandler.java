/*
 * Callback pair used by MybatisBatchDAO: getDatas supplies the items, and doIt makes the mapper
 * calls for one item.
 */
package jes.pub.runtime.dao;

import java.util.List;

/**
 * 批处理：对getDatas()的每条数据用批处理mapper执行doIt。
 */
public interface BatchHandler<M, T> {

	void doIt(M mapper, T data);

	List<T> getDatas();
}
