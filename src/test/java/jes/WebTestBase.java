/*
 * Base class for the web tests: each test gets a MockMvc over the loaded application context with
 * UserRoleFilter in front, a JdbcTemplate from JdbcSupportDAO, and an undo list. config and sql
 * register undo statements in a LinkedHashMap, and restore runs them in registration order after
 * the test. login returns a session that has passed the real login post.
 */
package jes;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import jes.subsystem.s.JdbcSupportDAO;
import jes.sys.filter.UserRoleFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The real Spring configuration and filter over an in-memory H2 (src/test/resources/jdbc.properties). */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring.xml")
public abstract class WebTestBase {
	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;
	protected JdbcTemplate db;
	/**
	 * Keys are undo statements and values are unused, so a statement registered twice runs once.
	 */
	private final Map<String, String> saved = new LinkedHashMap<>();

	@Before
	public void setUpMvc() {
		// Rebuilt before each test so no MockMvc state carries over between tests.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new UserRoleFilter()).build();
		db = JdbcSupportDAO.getJdbcTemplate();
	}

	/** Undoes every {@link #config} and {@link #sql} change of the test. */
	@After
	public void restore() {
		saved.forEach((k, v) -> db.update(k));
		saved.clear();
	}

	protected void config(String key, String value) {
		// Reads the current value, if any, before replacing it.
		String old = db.queryForList("select CONFIG_VALUE from jes_config where CONFIG_KEY=?", String.class, key).stream().findFirst().orElse(null);
		db.update("delete from jes_config where CONFIG_KEY=?", key);
		db.update("insert into jes_config values (?,?)", key, value);
		// Only the first change of a key registers undos, delete then reinsert in that order, so
		// restore brings back the value seen first; a key that did not exist before is just
		// deleted.
		if (saved.put("delete from jes_config where CONFIG_KEY='" + key + "'", "") == null && old != null) {
			saved.put("insert into jes_config values ('" + key + "','" + old + "')", "");
		}
	}

	/** Runs a change and registers the statement that undoes it. */
	protected void sql(String change, String undo) {
		db.update(change);
		saved.put(undo, "");
	}

	protected MockHttpSession login(String userId, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The redirect to main.do confirms the credentials, and the returned session carries the
		// login for later requests.
		mvc.perform(post("/login.html").session(session).param("userId", userId).param("password", password))
				.andExpect(redirectedUrl("main.do"));
		return session;
	}
}
