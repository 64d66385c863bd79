/*
 * Holds the MyBatis SqlSessionFactory in a static field set by the constructor and lists the
 * property names of a configured result map.
 */
package jes.subsystem.s;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MyBatis配置信息查询。
 */
@Component
public class MybatisSupportDao {

	private static SqlSessionFactory sqlSessionFactory;

	@Autowired
	public MybatisSupportDao(SqlSessionFactory factory) {
		sqlSessionFactory = factory;
	}

	/** 结果映射id的全部属性名 */
	public static List<String> getResultMapProperty(String id) {
		// Names follow the result map's mapping order; an id the configuration does not know makes
		// getResultMap throw.
		return sqlSessionFactory.getConfiguration().getResultMap(id).getResultMappings().stream()
				.map(ResultMapping::getProperty).collect(Collectors.toList());
	}
}
