/*
 * Builds the application's data source and always returns one shared JesDataSourceWrapper. Each
 * getInstance call creates a fresh target, swaps it into the wrapper (closing a replaced Druid
 * pool), then makes sure the schema exists. The target comes from the setter-configured jndi or
 * url when either is set, else from jdbc.properties, where url, user name and password are stored
 * encrypted. Because the wrapper is static, getInstance on any new factory retargets the data
 * source that earlier callers already hold.
 */
package jes.tools;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import jes.utils.EncryptUtil;
import jes.utils.JndiUtil;
import jes.utils.StringUtil;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.datasource.init.ScriptUtils;

import com.alibaba.druid.pool.DruidDataSource;

/**
 * 数据源工厂：getInstance()总是返回同一个JesDataSourceWrapper，并把其目标换成按本工厂属性
 * （url或jndi已设置时）或jdbc.properties新建的数据源；数据库中没有jes_user表时执行db/schema.sql和db/data.sql。
 */
public class JesDatasourceFactory {

	private static final Logger logger = Logger.getLogger(JesDatasourceFactory.class);

	private static final JesDataSourceWrapper WRAPPER = new JesDataSourceWrapper();

	private String driverClassName;
	private String url;
	private String username;
	private String password;
	private int maxIdle;
	private int maxActive;
	private Map<String, String> properties;
	private String jndi;

	/** 去掉log4jdbc的前缀，得到DriverManager可用的url */
	public static String url4spy(String url) {
		// Example: jdbc:log4jdbc:h2:mem:x becomes jdbc:h2:mem:x; any other url comes back
		// unchanged, and a null url throws NullPointerException.
		return url.startsWith("jdbc:log4jdbc:") ? "jdbc:" + url.substring("jdbc:log4jdbc:".length()) : url;
	}

	public DataSource getInstance() {
		// Failures are logged, not thrown, and the wrapper is returned either way. If createTarget
		// fails the previous target stays; if only the connection or the scripts fail, the new
		// target is already installed.
		try {
			WRAPPER.setTarget(createTarget());
			try (Connection c = WRAPPER.getConnection()) {
				DatabaseMetaData md = c.getMetaData();
				// The table name is given in the case the database stores unquoted identifiers,
				// since getTables matches the pattern as stored.
				try (ResultSet rs = md.getTables(null, null, md.storesLowerCaseIdentifiers() ? "jes_user" : "JES_USER", null)) {
					if (!rs.next()) {
						// Schema first, then data, both on the same connection and only when
						// jes_user is missing, so a database that has it is not re-seeded.
						ScriptUtils.executeSqlScript(c, new EncodedResource(new ClassPathResource("db/schema.sql"), "UTF-8"));
						ScriptUtils.executeSqlScript(c, new EncodedResource(new ClassPathResource("db/data.sql"), "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			logger.error("数据源初始化失败", e);
		}
		return WRAPPER;
	}

	private DataSource createTarget() throws Exception {
		// Precedence: factory jndi, factory url, jdbc.properties jndi, then the jdbc.properties
		// connection keys.
		if (StringUtil.isNotBlank(jndi)) {
			return JndiUtil.getDataSource(jndi);
		}
		if (StringUtil.isNotBlank(url)) {
			// maxIdle and maxActive are 0 unless their setters were called.
			return druid(driverClassName, url, username, password, maxIdle, maxActive);
		}
		Properties p = PropertiesLoaderUtils.loadProperties(new ClassPathResource("jdbc.properties"));
		if (StringUtil.isNotBlank(p.getProperty("jndi"))) {
			return JndiUtil.getDataSource(p.getProperty("jndi"));
		}
		// jdbc.url, jdbc.username and jdbc.password must each be present and encrypted with
		// EncryptUtil, since a missing key passes null to decrypt and fails. Pool sizes default to
		// 10 idle and 20 active.
		return druid(p.getProperty("jdbc.driverClassName"), EncryptUtil.decrypt(p.getProperty("jdbc.url")),
				EncryptUtil.decrypt(p.getProperty("jdbc.username")), EncryptUtil.decrypt(p.getProperty("jdbc.password")),
				Integer.parseInt(p.getProperty("ds.maxIdle", "10")), Integer.parseInt(p.getProperty("ds.maxActive", "20")));
	}

	private DataSource druid(String driver, String dbUrl, String user, String pwd, int idle, int active) {
		DruidDataSource ds = new DruidDataSource();
		ds.setDriverClassName(driver);
		ds.setUrl(dbUrl);
		ds.setUsername(user);
		ds.setPassword(pwd);
		ds.setMaxIdle(idle);
		ds.setMaxActive(active);
		// Waits at most 3000 ms for a connection, and with the settings below gives up after the
		// first failed acquire instead of retrying. An unreachable database therefore fails
		// quickly instead of blocking callers.
		ds.setMaxWait(3000);
		ds.setBreakAfterAcquireFailure(true);
		ds.setConnectionErrorRetryAttempts(0);
		ds.setFailFast(true);
		ds.setTestWhileIdle(false);
		// The properties map applies to both Druid paths, including the one built from
		// jdbc.properties.
		if (properties != null) {
			Properties props = new Properties();
			props.putAll(properties);
			ds.setConnectProperties(props);
		}
		return ds;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}
}
