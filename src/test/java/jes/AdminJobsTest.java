/*
 * Drives admin and self-service pages through MockMvc and checks the results directly in the
 * database through the inherited db template. The data-source test rewrites jdbc.properties and
 * retargets the shared data source, restoring both in finally. The other tests seed rows for a
 * throwaway user t3, or download rows, before calling the pages. Private helpers build the
 * repeated requests and read single jes_user values.
 */
package jes;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jes.pub.entity.User;
import jes.tools.JesDatasourceFactory;
import jes.utils.DateUtil;
import jes.utils.EncryptUtil;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/** Data-source setup, asynchronous downloads, password management and resets, personal information. */
public class AdminJobsTest extends WebTestBase {
	/**
	 * PWD is the stored digest of password 123456; DOWN is an H2 server address the test expects
	 * to be unreachable.
	 */
	private static final String PWD = User.digest("123456"), DOWN = "jdbc:h2:tcp://127.0.0.1:1/x";

	/**
	 * what is Test or Save, selecting /initDataSourceTest.html or /initDataSourceSave.html; user,
	 * pool sizes and a blank jndi are the same for every call.
	 */
	private ResultActions ds(String what, String driver, String url, MockHttpSession s) throws Exception {
		return mvc.perform(post("/initDataSource" + what + ".html").session(s).param("driverClassName", driver).param("url", url)
				.param("user", "sa").param("password", "").param("maxIdle", "5").param("maxActive", "10").param("jndi", ""));
	}

	/**
	 * t3 gets institution 0101 and department D01, whose names the personal-information test
	 * checks, and the given stored password and PASSWORD_INITED flag.
	 */
	private void testUser(String password, String inited) {
		sql("insert into jes_user (USER_ID,USER_NAME,PASSWORD,INST_ID,DEPART_ID,MOBILE,PASSWORD_INITED) values ('t3','t3','" + password + "','0101','D01','1','" + inited + "')",
				"delete from jes_user where USER_ID='t3'");
		for (String t : new String[] { "jes_audit_log where OPER_USER", "jes_password_history where USER_ID" }) {
			sql("delete from " + t + "='t3'", "delete from " + t + "='t3'");
		}
	}

	private String text(ResultActions r) throws Exception {
		return r.andReturn().getResponse().getContentAsString();
	}

	private String apply(String userId, String mobile) throws Exception {
		return text(mvc.perform(post("/applyRepeatPassword.html").param("userId", userId).param("mobile", mobile)));
	}

	private void modify(MockHttpSession s, String password, boolean ok) throws Exception {
		// The success flag is matched as literal JSON text in the response body.
		mvc.perform(post("/modifyUserDo.ajax?f=BSYS.main.modifyUserDo").session(s).param("userCname", "T3").param("mobile", "139")
				.param("password", password)).andExpect(content().string(containsString("\"success\":" + ok)));
	}

	private String t3(String column) {
		// column may be an expression such as PASSWORD||PASSWORD_INITED, so one query checks two
		// columns as one string.
		return db.queryForObject("select " + column + " from jes_user where USER_ID='t3'", String.class);
	}

	@Test
	public void anUnreachableDatabaseLeadsAdminToTheSetupWhoseSaveSwitchesTheRunningProgram() throws Exception {
		// The file is found through the test classpath, and its bytes are kept so finally can
		// restore it exactly.
		Path file = Paths.get(getClass().getResource("/jdbc.properties").toURI());
		byte[] props = Files.readAllBytes(file);
		MockHttpSession s = new MockHttpSession();
		try {
			ds("Test", "org.h2.Driver", "jdbc:h2:mem:", s).andExpect(status().isForbidden()); // only after the admin login below
			ds("Save", "org.h2.Driver", DOWN, s).andExpect(status().isForbidden());
			// replaceFirst changes only the jdbc.url line, because "." does not match line breaks.
			// The encrypted text is URL-safe Base64 with no $ or backslash, so it needs no quoting
			// as a replacement.
			Files.write(file, new String(props).replaceFirst("jdbc.url=.*", "jdbc.url=" + EncryptUtil.encrypt(DOWN)).getBytes());
			// A new factory has neither url nor jndi set, so it rereads jdbc.properties and points
			// the shared wrapper at the unreachable database.
			new JesDatasourceFactory().getInstance();
			// With the database down, admin login shows the setup page prefilled from
			// jdbc.properties: the url decrypted back to DOWN, user sa and maxIdle 10.
			mvc.perform(post("/login.html").session(s).param("userId", "admin").param("password", "admin123")).andExpect(view().name("initDataSource"))
					.andExpect(model().attribute("url", DOWN)).andExpect(model().attribute("user", "sa")).andExpect(model().attribute("maxIdle", "10"));
			// An ordinary user gets a database error message instead of the setup page.
			mvc.perform(post("/login.html").param("userId", "zhangsan").param("password", "123456"))
					.andExpect(request().attribute("errorMsg", containsString("数据库异常")));
			// Test answers failed for the unreachable url and for a class that is not a driver,
			// and success only for the in-memory url.
			ds("Test", "org.h2.Driver", DOWN, s).andExpect(content().string("failed"));
			ds("Test", "java.lang.String", "jdbc:h2:mem:", s).andExpect(content().string("failed")); // not a JDBC driver
			ds("Test", "org.h2.Driver", "jdbc:h2:mem:", s).andExpect(content().string("success"));
			// Save writes the new url into jdbc.properties and switches the running data source
			// before redirecting to login, as the next lines check.
			ds("Save", "org.h2.Driver", "jdbc:h2:mem:jesother", s).andExpect(redirectedUrl("login.html"));
			// This check relies on encrypt giving the same text for the same input each time.
			assertTrue(new String(Files.readAllBytes(file)).contains("jdbc.url=" + EncryptUtil.encrypt("jdbc:h2:mem:jesother")));
			login("admin", "admin123");
			// H2 reports the database name in upper case, so jesother reads back as JESOTHER.
			assertEquals("JESOTHER", db.queryForObject("select database()", String.class));
		} finally {
			// Restoring the file and rebuilding the factory points the shared wrapper back at the
			// test database, which the assertion after finally confirms.
			Files.write(file, props);
			new JesDatasourceFactory().getInstance();
		}
		assertEquals("JESTEST", db.queryForObject("select database()", String.class));
	}

	@Test
	public void asynchronousDownloadsListTheUsersLiveRowsAndServeTheFile() throws Exception {
		MockHttpSession s = login("admin", "admin123");
		mvc.perform(get("/asynchDownload.do?f=BSYS.asynchDownload").session(s)).andExpect(view().name("nojspDownload"))
				.andExpect(model().attribute("content", allOf(containsString("getasynMessage.ajax"), containsString("function logWin"))));
		// a1 is a live row for admin, a2 has timed out, and a3 belongs to another user; only a1
		// should be listed or served to admin.
		sql("insert into jes_download_cache (THE_KEY,USER_ID,FILE_NAME,END_TIME,TIME_OUT_TIME,THE_FILE) values ('a1','admin','报表.txt','2026-01-01','2099-01-01',X'6869'),"
				+ "('a2','admin','old.txt','2020-01-01','2020-01-02',null),('a3','zhangsan','z.txt','2026-01-01','2099-01-01',X'7a')",
				"delete from jes_download_cache where THE_KEY like 'a_'");
		String rows = text(mvc.perform(get("/getasynMessage.ajax").session(s)));
		assertTrue(rows, rows.contains("\"a1\"") && !rows.contains("\"a2\"") && !rows.contains("\"a3\""));
		// The file name is expected URL-encoded in Content-Disposition, so non-ASCII names survive
		// the header.
		mvc.perform(get("/asynDownloadFile.ajax?f=BSYS.main.asynDownload&theKey=a1").session(s)).andExpect(content().string("hi"))
				.andExpect(header().string("Content-Disposition", containsString(URLEncoder.encode("报表.txt", "UTF-8"))));
		// Serving the file stamps DOWNLOAD_TIME.
		assertNotNull(db.queryForObject("select DOWNLOAD_TIME from jes_download_cache where THE_KEY='a1'", String.class));
		// Another user's key yields an empty body rather than that user's file.
		mvc.perform(get("/asynDownloadFile.ajax?f=BSYS.main.asynDownload&theKey=a3").session(s)).andExpect(content().string(""));
	}

	@Test
	public void passwordManagerListsApplicantsAndResetsToTheInitialPassword() throws Exception {
		// Flag Q is the state a successful reset application leaves, as the next test shows; the
		// stored password x is arbitrary.
		testUser("x", "Q");
		MockHttpSession s = login("admin", "admin123");
		mvc.perform(get("/passwordManager.do?f=BSYS.0402").session(s)).andExpect(model().attribute("jsContent", containsString("changePasswordInited.ajax")));
		mvc.perform(get("/getUserByPasswordInited.ajax?f=BSYS.0402").session(s))
				.andExpect(content().string(allOf(containsString("\"USER_ID\":\"t3\""), not(containsString("admin")))));
		// The reset answers 1; afterwards the stored password is the digest of 123456 with flag Y,
		// and t3 can log in with it.
		mvc.perform(post("/changePasswordInited.ajax?f=BSYS.0402.edit").param("userId", "t3").session(s)).andExpect(content().string("1"));
		assertEquals(PWD + "Y", t3("PASSWORD||PASSWORD_INITED"));
		login("t3", "123456");
	}

	@Test
	public void applyingForAResetAnswersEachState() throws Exception {
		testUser(PWD, "N");
		// Each state has its own answer: unknown user, wrong mobile, accepted (flag becomes Q),
		// already pending while Q, and already reset once the flag is Y.
		assertEquals("notExist", apply("nobody", "1"));
		assertEquals("failed", apply("t3", "2"));
		assertEquals("success", apply("t3", "1"));
		assertEquals("Q", t3("PASSWORD_INITED"));
		assertEquals("appling", apply("t3", "1"));
		db.update("update jes_user set PASSWORD_INITED='Y' where USER_ID='t3'");
		assertEquals("applied", apply("t3", "1"));
	}

	@Test
	public void personalInformationShowsTheUserAndSavesTheChangeWithAnAuditRow() throws Exception {
		testUser(PWD, "N");
		MockHttpSession s = login("t3", "123456");
		// The user JSON is itself embedded as a string in the response, hence the escaped quotes,
		// and its password comes back as null.
		mvc.perform(get("/modifyUser.ajax?f=BSYS.modifyUser").session(s)).andExpect(content().string(allOf(containsString("\"departName\":\"信息科技部\""),
				containsString("\"instName\":\"北京分行\""), containsString("\\\"password\\\":null"))));
		// An empty password keeps the stored one, as the next assertion shows.
		modify(s, "", true);
		assertEquals("T3 139 " + PWD, t3("USER_CNAME||' '||MOBILE||' '||PASSWORD"));
		// Exactly one audit row records the change, ending with the new name and mobile.
		assertEquals(1, (int) db.queryForObject("select count(*) from jes_audit_log where OPER_USER='t3' and OPER_TYPE='个人信息' and OPER_CONTENT like '%T3%139'", Integer.class));
	}

	@Test
	public void aNewPasswordIsRefusedInsideTheLastCountOrTheReuseDaysElseTheOldOneGoesToHistory() throws Exception {
		testUser(PWD, "N");
		MockHttpSession s = login("t3", "123456");
		// d = 100 and 200 insert digests of p1 and p2, dated 100 and 200 days ago.
		for (int d = 100; d <= 200; d += 100) {
			db.update("insert into jes_password_history values ('t3',?,?)", User.digest("p" + d / 100), DateUtil.getOffsetDay(d) + " 00:00:00");
		}
		modify(s, "p2", false); // among the last 3 (BSYS_HISTORY_PASSWORD_USE_COUNT)
		config("BSYS_HISTORY_PASSWORD_USE_COUNT", "1");
		modify(s, "p2", true); // not the last one (p1), older than 90 days (JES_PASSWORD_REUSE_DAYS)
		assertEquals(User.digest("p2") + "N", t3("PASSWORD||PASSWORD_INITED"));
		// The replaced password PWD has moved into history.
		assertEquals(1, (int) db.queryForObject("select count(*) from jes_password_history where USER_ID='t3' and PASSWORD=?", Integer.class, PWD));
		// With the count at 0 only the reuse-days rule can refuse the next change.
		db.update("update jes_config set CONFIG_VALUE='0' where CONFIG_KEY='BSYS_HISTORY_PASSWORD_USE_COUNT'");
		modify(s, "123456", false); // replaced today: inside the 90 days
		assertEquals(User.digest("p2"), t3("PASSWORD"));
	}
}
