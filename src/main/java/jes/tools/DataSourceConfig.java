/*
 * Immutable set of connection-pool settings: the constructor fixes all six values and they are
 * only readable afterwards.
 */
package jes.tools;

/**
 * 数据源连接参数。
 */
public class DataSourceConfig {

	private final String driverClassName;
	private final String url;
	private final String username;
	private final String password;
	private final int maxIdle;
	private final int maxActive;

	/**
	 * No checks are made: nulls and any int values, including 0 or negatives, are stored as given.
	 */
	public DataSourceConfig(String driverClassName, String url, String username, String password, int maxIdle, int maxActive) {
		this.driverClassName = driverClassName;
		this.url = url;
		this.username = username;
		this.password = password;
		this.maxIdle = maxIdle;
		this.maxActive = maxActive;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public int getMaxActive() {
		return maxActive;
	}
}
