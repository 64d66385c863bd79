/*
 * Checks login, logoff and the pages around them by posting to the real controllers through
 * MockMvc. The tests read the forwarded errorMsg, cookies, model attributes and the jes_user and
 * jes_audit_log rows. tryLogin and failure share the login post, and failure also requires the
 * forward back to the login page. testUser adds a throwaway user t1 whose removal is registered
 * with the base class, and settings changed with config are restored after each test, so locked
 * users and force logoff do not leak into other tests.
 */
package jes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import javax.servlet.http.Cookie;

import jes.pub.runtime.Login;
import jes.subsystem.s.LoginService;
import jes.utils.third.DESEncrypter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/** Opening the program, logging in and off, login ids, jump link, shortcut, language. */
public class LoginJobsTest extends WebTestBase {

	private ResultActions tryLogin(String userId, String password) throws Exception {
		return mvc.perform(post("/login.html").param("userId", userId).param("password", password));
	}

	/**
	 * Checks that the failed post was forwarded to the login page, then returns the errorMsg
	 * request attribute as text, which is the word null when it is absent.
	 */
	private String failure(String userId, String password) throws Exception {
		return String.valueOf(tryLogin(userId, password).andExpect(forwardedUrl("login.html?error="))
				.andReturn().getRequest().getAttribute("errorMsg"));
	}

	/**
	 * columns and values must each be empty or start with a comma, since they are appended after
	 * the fixed PASSWORD column; later tests log t1 in with 123456.
	 */
	private void testUser(String columns, String values) {
		sql("insert into jes_user (USER_ID,USER_NAME,PASSWORD" + columns + ") values ('t1','t1','8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92'" + values + ")",
				"delete from jes_user where USER_ID='t1'");
	}

	@Test
	public void openTheProgramShowsTheLoginPage() throws Exception {
		mvc.perform(get("/")).andExpect(redirectedUrl("index.jsp"));
		mvc.perform(get("/login.html")).andExpect(view().name("login"));
		// Without a login session the main page redirects back to the login page.
		mvc.perform(get("/main.do")).andExpect(redirectedUrl("/login.html"));
	}

	@Test
	public void goodPasswordLogsInAndOpensTheMainPage() throws Exception {
		MockHttpSession session = login("admin", "admin123");
		mvc.perform(get("/main.do").session(session)).andExpect(view().name("main"));
	}

	@Test
	public void blankFieldsShowTheValidationMessages() throws Exception {
		String msg = failure("", "");
		// Both blank-field messages must come back together in one errorMsg.
		assertTrue(msg, msg.contains("用户名不能为空") && msg.contains("密码不能为空"));
	}

	@Test
	public void wrongPasswordsCountDownAndLockTheUser() throws Exception {
		testUser("", "");
		// With a limit of 2, the first bad password leaves 1 try and the second locks t1; a
		// correct password afterwards is still refused as locked.
		config("BSYS_INVALID_PASSWORD_TIMES", "2");
		assertTrue(failure("t1", "bad").contains("还可输入1"));
		assertTrue(failure("t1", "bad").contains("被锁定"));
		assertEquals("Y", db.queryForObject("select IS_USER_LOCKED from jes_user where USER_ID='t1'", String.class));
		assertTrue(failure("t1", "123456").contains("被锁定"));
	}

	@Test
	public void eachRefusedUserGetsItsMessageAndAFailureLogRow() throws Exception {
		int before = db.queryForObject("select count(*) from jes_audit_log", Integer.class);
		assertTrue(failure("nobody", "x").contains("用户不存在"));
		testUser(",ENABLED", ",'N'");
		assertTrue(failure("t1", "123456").contains("用户未启用"));
		db.update("update jes_user set ENABLED='Y', IS_DELETE='Y' where USER_ID='t1'");
		assertTrue(failure("t1", "123456").contains("被删除"));
		// Each of the three refusals (unknown user, disabled, deleted) adds exactly one audit row.
		assertEquals(before + 3, (int) db.queryForObject("select count(*) from jes_audit_log", Integer.class));
	}

	@Test
	public void crossSiteLoginIsRefused() throws Exception {
		// A Referer naming another host must get 403 even with good credentials.
		mvc.perform(post("/login.html").header("Referer", "http://evil.example/x").param("userId", "admin").param("password", "admin123"))
				.andExpect(status().isForbidden());
	}

	@Test
	public void singleSignOnLogsInWithoutTheBlankFieldCheck() throws Exception {
		mvc.perform(post("/login4sso.html").param("userId", "admin").param("password", "admin123")).andExpect(redirectedUrl("main.do"));
		// An empty password on the sso path gets the mismatch message, not the blank-field one.
		assertTrue(String.valueOf(mvc.perform(post("/login4sso.html").param("userId", "admin").param("password", ""))
				.andReturn().getRequest().getAttribute("errorMsg")).contains("不匹配"));
	}

	@Test
	public void aLiveLoginIdIsConfirmedInBothRegistries() throws Exception {
		String loginId = ((Login) login("zhangsan", "123456").getAttribute("login")).getLoginId();
		// For a live id the reply is true. plus the seed, encrypted with DESEncrypter, so a fixed
		// seed gives a fixed expected body; an unknown id gives plain false.
		mvc.perform(get("/testLoginId.html").param("loginId", loginId).param("seed", "s1")).andExpect(content().string(DESEncrypter.encrypt("true.s1")));
		mvc.perform(get("/testLoginId.html").param("loginId", "x@y@1").param("seed", "s1")).andExpect(content().string("false"));
		config("BSYS_LOGIN_INDB", "Y");
		// Once BSYS_LOGIN_INDB is Y, the id from before the switch is not found while a login made
		// after it is; jes_login_reg is then emptied because config does not undo those rows.
		mvc.perform(get("/testLoginId.html").param("loginId", loginId).param("seed", "s1")).andExpect(content().string("false"));
		loginId = ((Login) login("zhangsan", "123456").getAttribute("login")).getLoginId();
		mvc.perform(get("/testLoginId.html").param("loginId", loginId).param("seed", "s2")).andExpect(content().string(DESEncrypter.encrypt("true.s2")));
		db.update("delete from jes_login_reg");
	}

	@Test
	public void aSecondLoginCanForceTheFirstOff() throws Exception {
		testUser("", "");
		config("BSYS_FORCE_LOGOFF", "Y");
		MockHttpSession first = login("t1", "123456");
		MockHttpSession second = new MockHttpSession();
		// A second session for the same user gets the forcedLogout view; calling logOutBySelf from
		// it ends the first session, which then redirects to login, while the second reaches main.
		mvc.perform(post("/login.html").session(second).param("userId", "t1").param("password", "123456"))
				.andExpect(view().name("forcedLogout")).andExpect(model().attribute("mainUrl", "main.do"));
		mvc.perform(get("/logOutBySelf.ajax").session(second)).andExpect(status().isOk());
		mvc.perform(get("/main.do").session(first)).andExpect(redirectedUrl("/login.html"));
		mvc.perform(get("/main.do").session(second)).andExpect(view().name("main"));
	}

	@Test
	public void logOffEndsTheSession() throws Exception {
		MockHttpSession session = login("zhangsan", "123456");
		String loginId = ((Login) session.getAttribute("login")).getLoginId();
		// Logging off must redirect, clear the loginId cookie, invalidate the session, drop the id
		// from LoginService and write one audit row typed 退出.
		mvc.perform(get("/exit.do").session(session)).andExpect(redirectedUrl("login.html")).andExpect(cookie().value("loginId", ""));
		assertTrue(session.isInvalid());
		assertFalse(LoginService.hasLogin(loginId));
		assertEquals(1, (int) db.queryForObject("select count(*) from jes_audit_log where OPER_USER='zhangsan' and OPER_TYPE='退出'", Integer.class));
	}

	@Test
	public void aJumpLinkOpensItsFunctionOnceAfterLogin() throws Exception {
		// Without a login, the jump request only stores the target in the jumpUrl cookie and
		// redirects to login.
		Cookie jump = mvc.perform(get("/jump.html").param("f", "BSYS.0402")).andExpect(redirectedUrl("login.html"))
				.andReturn().getResponse().getCookie("jumpUrl");
		MockHttpSession session = login("zhangsan", "123456");
		// The first main page after login reads the cookie into the model and expires it with max
		// age 0, so the next request without it has no jumpUrl.
		mvc.perform(get("/main.do").session(session).cookie(jump)).andExpect(model().attribute("jumpSsId", "BSYS"))
				.andExpect(model().attribute("jumpUrl", "passwordManager.do?f=BSYS.0402")).andExpect(model().attribute("jumpText", "密码管理"))
				.andExpect(cookie().maxAge("jumpUrl", 0));
		mvc.perform(get("/main.do").session(session)).andExpect(model().attributeDoesNotExist("jumpUrl"));
	}

	@Test
	public void theShortcutHoldsTheProgramsAddress() throws Exception {
		// The shortcut text must hold the address the request came in on.
		mvc.perform(get("/getMyUrl.html")).andExpect(content().string(org.hamcrest.CoreMatchers.containsString("URL=http://localhost/")));
	}

	@Test
	public void theLanguageSwitchSetsTheCookieAndTheLogin() throws Exception {
		MockHttpSession session = login("zhangsan", "123456");
		// The switch must set Spring's locale cookie and also update the Login held in the
		// session.
		mvc.perform(get("/language.ajax").session(session).param("language", "en")).andExpect(cookie().exists("org.springframework.web.servlet.i18n.CookieLocaleResolver.LOCALE"));
		assertEquals("en", ((Login) session.getAttribute("login")).getLocaleLanguage());
	}
}
