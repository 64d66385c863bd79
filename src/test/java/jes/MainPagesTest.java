/*
 * Requests the main, classic main and about pages with MockMvc and checks the views and model
 * attributes they produce, plus the jes_user columns the main pages write. testUser inserts a user
 * t2 with one chosen column and returns its logged-in session, so each test can shape the user
 * before the first page load.
 */
package jes;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import jes.utils.DateUtil;
import jes.utils.EncryptUtil;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

/** The main page, the classic main page and about. */
public class MainPagesTest extends WebTestBase {

	/**
	 * column and value fill a single extra column, quoted as a string, and the row is removed
	 * after the test.
	 */
	private MockHttpSession testUser(String column, String value) throws Exception {
		sql("insert into jes_user (USER_ID,USER_NAME,PASSWORD," + column + ") values ('t2','t2','8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92','" + value + "')",
				"delete from jes_user where USER_ID='t2'");
		return login("t2", "123456");
	}

	@Test
	public void theMainPageShowsUserProductLicenceMenusAndPasswordExpiry() throws Exception {
		// A first login runs before the checked one; lastIpAndDate is then expected to hold more
		// than four characters.
		login("admin", "admin123");
		// The password figures fit days since the last change minus the expiry setting: admin
		// gives 0 − 90 = −90, and t2 below gives 100 − 90 = 10 and 100 − 0 = 100.
		ModelAndView mv = mvc.perform(get("/main.do").session(login("admin", "admin123"))).andExpect(view().name("main"))
				.andExpect(model().attribute("userCname", "系统管理员")).andExpect(model().attribute("productName", "业务管理平台"))
				.andExpect(model().attribute("envType", "[开发环境]")).andExpect(model().attribute("activation", "no"))
				.andExpect(model().attribute("expirationDate", containsString("已到期")))
				.andExpect(model().attribute("menus", containsString("报表系统")))
				.andExpect(model().attribute("passwordExpire", "90")).andExpect(model().attribute("pwdExpireDays", -90))
				.andReturn().getModelAndView();
		assertTrue(String.valueOf(mv.getModel().get("lastIpAndDate")).length() > 4);
	}

	@Test
	public void aPersonalMainPageIsRoutedToItsView() throws Exception {
		// A MAIN_PAGE value routes both main.do and classicmain.do to main/ plus that value, here
		// main/portal.
		mvc.perform(get("/main.do").session(testUser("MAIN_PAGE", "portal"))).andExpect(view().name("main/portal"));
		mvc.perform(get("/classicmain.do").session(login("t2", "123456"))).andExpect(view().name("main/portal"));
	}

	@Test
	public void anExpiredPasswordRecordsLockReason03UnlessExpiryIsOff() throws Exception {
		MockHttpSession session = testUser("LAST_MODIFY_DATE", DateUtil.getOffsetDay(100));
		// With expiry passed, the main page must also store lock reason 03.
		mvc.perform(get("/main.do").session(session)).andExpect(model().attribute("pwdExpireDays", 10));
		assertEquals("03", db.queryForObject("select USER_LOCKED_RESON from jes_user where USER_ID='t2'", String.class));
		// The reason is cleared so the checks below can show that neither page writes it again.
		db.update("update jes_user set USER_LOCKED_RESON=null where USER_ID='t2'");
		config("BSYS_PASSWORD_EXPIRE", "0"); // no expiry: neither page locks
		mvc.perform(get("/main.do").session(session)).andExpect(model().attribute("pwdExpireDays", 100));
		mvc.perform(get("/classicmain.do").session(session)).andExpect(model().attribute("pwdExpireDays", 100));
		// Neither page locks t2 or sets a reason once expiry is off.
		assertEquals("N null", db.queryForObject("select IS_USER_LOCKED||' '||coalesce(USER_LOCKED_RESON,'null') from jes_user where USER_ID='t2'", String.class));
	}

	@Test
	public void theClassicMainPageShowsSubsystemsBillboardsButtonAndTasks() throws Exception {
		MockHttpSession session = login("admin", "admin123");
		// Without a MAIN_VIEW script, the default task list holds the HOMEPAGE.TASK.BSYS entry.
		mvc.perform(get("/classicmain.do").session(session)).andExpect(view().name("classicMain"))
				.andExpect(model().attribute("subSystems", containsString("BSYS")))
				.andExpect(model().attribute("billboardList", containsString("[")))
				.andExpect(model().attribute("isShowSendType", containsString("发布公告")))
				.andExpect(model().attribute("tasks", org.hamcrest.CoreMatchers.hasItem(containsString("HOMEPAGE.TASK.BSYS"))));
		// A MAIN_VIEW script row for BSYS replaces the tasks with exactly its body.
		sql("insert into jes_script values ('MYTASK','BSYS','MAIN_VIEW','{ssId:\"BSYS\"}')", "delete from jes_script");
		mvc.perform(get("/classicmain.do").session(session)).andExpect(model().attribute("tasks", java.util.Arrays.asList("{ssId:\"BSYS\"}")));
	}

	@Test
	public void aboutShowsTheDecryptedNameOrTheProduct() throws Exception {
		MockHttpSession session = login("zhangsan", "123456");
		// ssName arrives encrypted with EncryptUtil and is shown decrypted; without it the product
		// name is used.
		mvc.perform(get("/about.do").session(session).param("ssName", EncryptUtil.encrypt("报送子系统")))
				.andExpect(view().name("about")).andExpect(model().attribute("ssName", "报送子系统"))
				.andExpect(model().attribute("backgroundPic", "res/img/welcomebg.png"));
		mvc.perform(get("/about.ajax").session(session)).andExpect(model().attribute("ssName", "业务管理平台"))
				.andExpect(model().attribute("back", containsString("/main.do")));
	}
}
