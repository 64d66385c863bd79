/*
 * Looks up a DataSource by JNDI name through a new InitialContext on each call.
 */
package jes.utils;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JNDI数据源查找。
 */
public class JndiUtil {

	/** 只查找本地名称（无协议或java:），不查找ldap:、rmi:等远程地址 */
	public static DataSource getDataSource(String name) {
		// Example: jdbc/main and java:comp/env/jdbc/main pass, while rmi:x is rejected before any
		// lookup.
		if (name.contains(":") && !name.startsWith("java:")) {
			throw new IllegalArgumentException("只能查找本地JNDI名称：" + name);
		}
		try {
			// A bound object that is not a DataSource throws ClassCastException, not the wrapped
			// exception.
			return (DataSource) new InitialContext().lookup(name);
		} catch (NamingException e) {
			throw new IllegalStateException("JNDI数据源不存在：" + name, e);
		}
	}
}
