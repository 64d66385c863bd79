/*
 * A DataSource whose delegate can be replaced at runtime: every method forwards to whichever
 * target is current at call time. setTarget installs the new target before closing a replaced
 * Druid pool, so later connection requests go to the new one.
 */
package jes.tools;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import com.alibaba.druid.pool.DruidDataSource;

/**
 * 可切换目标的数据源：所有调用转给当前目标，切换时关闭旧的Druid连接池。
 */
public class JesDataSourceWrapper implements DataSource {

	/**
	 * volatile so a target set on one thread is seen by other threads. It stays null until
	 * setTarget is first called, and any forwarding call before then fails with
	 * NullPointerException.
	 */
	private volatile DataSource target;

	public void setTarget(DataSource target) {
		DataSource old = this.target;
		this.target = target;
		// Only a Druid pool that is a different object gets closed. Setting the same target again
		// keeps it open, and non-Druid targets such as JNDI sources are left alone.
		if (old instanceof DruidDataSource && old != target) {
			((DruidDataSource) old).close();
		}
	}

	@Override
	public Connection getConnection() throws SQLException {
		return target.getConnection();
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return target.getConnection(username, password);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return target.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		target.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		target.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return target.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return target.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return target.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return target.isWrapperFor(iface);
	}
}
