/*
 * Spring service that rereads jdbc.properties from the classpath on every call. It copies the data
 * source settings into a view model and decrypts the URL, user name and password with EncryptUtil
 * first.
 */
package jes.ioc.s.sys;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import jes.utils.EncryptUtil;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * 系统配置：数据源设置。
 */
@Service
public class SystemConfigService {

	/** 把jdbc.properties中的数据源设置（已解密）放入model */
	public void setDataInfo(ModelMap model) {
		Properties p;
		try {
			// A missing or unreadable file surfaces as UncheckedIOException instead of a checked
			// exception, so callers need no throws clause.
			p = PropertiesLoaderUtils.loadProperties(new ClassPathResource("jdbc.properties"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		model.put("driverClassName", p.getProperty("jdbc.driverClassName"));
		model.put("url", EncryptUtil.decrypt(p.getProperty("jdbc.url")));
		model.put("user", EncryptUtil.decrypt(p.getProperty("jdbc.username")));
		model.put("password", EncryptUtil.decrypt(p.getProperty("jdbc.password")));
		// maxIdle, maxActive and jndi are passed through undecrypted; a key absent from the file
		// puts null into the model.
		model.put("maxIdle", p.getProperty("ds.maxIdle"));
		model.put("maxActive", p.getProperty("ds.maxActive"));
		model.put("jndi", p.getProperty("jndi"));
	}
}
