/*
 * A Spring JdbcTemplate bean that also publishes itself through a static field, so static helpers
 * and services in this package can run SQL without injection.
 */
package jes.subsystem.s;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 应用的JdbcTemplate，也可静态取得。
 */
@Repository
public class JdbcSupportDAO extends JdbcTemplate {

	/**
	 * Set only by the constructor; the static methods throw NullPointerException until the bean
	 * exists, and the last instance constructed wins.
	 */
	private static JdbcTemplate jdbcTemplate;

	@Autowired
	public JdbcSupportDAO(DataSource dataSource) {
		super(dataSource);
		jdbcTemplate = this;
	}

	public static JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/** 查询结果的第一列为键、第二列为值 */
	public static Map<String, String> queryForValueMapBy2Column(String sql, Object[] args) {
		// Rows become a LinkedHashMap in result order; a repeated key keeps its first position but
		// takes the later value.
		return jdbcTemplate.query(sql, rs -> {
			Map<String, String> map = new LinkedHashMap<>();
			while (rs.next()) {
				map.put(rs.getString(1), rs.getString(2));
			}
			return map;
		}, args);
	}
}
