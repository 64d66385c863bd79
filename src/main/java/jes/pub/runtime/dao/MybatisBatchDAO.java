/*
 * Runs a BatchHandler inside one MyBatis batch session and commits once, after every item has been
 * handled.
 */
package jes.pub.runtime.dao;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * MyBatis批处理执行器。
 */
@Repository
public class MybatisBatchDAO {

	@Autowired
	private SqlSessionFactory sqlSessionFactory;

	public <M, T> void execute(Class<M> mapperClass, BatchHandler<M, T> handler) {
		// The BATCH executor with autocommit off only queues statements. If doIt throws before the
		// commit, closing the session discards the queued work.
		try (SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH, false)) {
			M mapper = session.getMapper(mapperClass);
			for (T data : handler.getDatas()) {
				// Under the batch executor, mapper insert and update calls made here do not return
				// real row counts.
				handler.doIt(mapper, data);
			}
			// Sends the queued statements to the database; an empty data list commits nothing.
			session.commit();
		}
	}
}
