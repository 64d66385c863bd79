package jes.utils;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JNDI数据源查找。
 */
public class JndiUtil {

	public static DataSource getDataSource(String name) {
		try {
			return (DataSource) new InitialContext().lookup(name);
		} catch (NamingException e) {
			throw new IllegalStateException("JNDI数据源不存在：" + name, e);
		}
	}
}
