/*
 * Exercises the subsystem menu tree, the window settings, the value stack and the favourites
 * functions through GET and POST requests, comparing the returned JSON text with what each user's
 * roles allow. body sends the paired parameters and decodes the reply as UTF-8 so the Chinese
 * names compare. add posts a favourite through body, and favorites counts rows in jes_favorite.
 * Both users' favourites are deleted after each test, while value-stack rows and settings go
 * through the base class's undo list.
 */
package jes;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Subsystem menu tree and window, value stack, favourites. */
public class MenuFavoriteJobsTest extends WebTestBase {
	/**
	 * Fragments of the JSON success flag returned by the favourites calls.
	 */
	private static final String OK = "\"success\":true", FAIL = "\"success\":false";

	@After
	public void dropFavorites() {
		db.update("delete from jes_favorite where USER_ID in ('admin','zhangsan')");
	}

	/**
	 * kv holds name, value pairs and must have an even length; an odd one throws when kv[i + 1] is
	 * read.
	 */
	private String body(MockHttpSession s, String url, String... kv) throws Exception {
		MockHttpServletRequestBuilder rb = get("/" + url).session(s);
		for (int i = 0; i < kv.length; i += 2) rb.param(kv[i], kv[i + 1]);
		return mvc.perform(rb).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	/**
	 * menuUrl is fixed to x and the name is menuId plus 名, which the list and tree checks below
	 * look for.
	 */
	private String add(MockHttpSession s, String ssId, String menuId) throws Exception {
		return body(s, "addToMyFavorite.ajax", "ssId", ssId, "menuId", menuId, "menuUrl", "x", "menuName", menuId + "名");
	}

	/**
	 * ssId is a LIKE pattern, so % counts all of the user's favourites.
	 */
	private int favorites(String userId, String ssId) {
		return db.queryForObject("select count(*) from jes_favorite where USER_ID=? and SS_ID like ?", Integer.class, userId, ssId);
	}

	@Test
	public void theMenuTreeHoldsWhatTheEnabledRolesAllowUnderTheOuterUrl() throws Exception {
		// outerUrl is put in front of each ssUrl; admin also sees BSYS.0403 as a branch node.
		String admin = body(login("admin", "admin123"), "ssmenu.ajax", "outerUrl", "http://h/app", "ssId", "BSYS");
		assertThat(admin, allOf(containsString("\"ssUrl\":\"http://h/app/passwordManager.do?f=BSYS.0402\""),
				containsString("\"id\":\"BSYS.0403\""), containsString("\"leaf\":false")));
		MockHttpSession zs = login("zhangsan", "123456");
		String mine = body(zs, "ssmenu.ajax", "outerUrl", "", "ssId", "BSYS");
		assertThat(mine, containsString("\"ssUrl\":\"passwordManager.do?f=BSYS.0402\""));
		assertThat(mine, not(containsString("BSYS.0403"))); // only through the disabled role BSYS_OLD
		// zhangsan gets an empty array for RPT.
		assertEquals("[]", body(zs, "ssmenu.ajax", "outerUrl", "", "ssId", "RPT"));
	}

	@Test
	public void theWindowSettingsNameTheUrlParametersAndAnUnknownBeanGivesNothing() throws Exception {
		MockHttpSession s = login("zhangsan", "123456");
		assertThat(body(s, "sswindow.ajax", "ssUrlExt", "urlService"), allOf(containsString("\"username\":\"用户名\""), containsString("\"password\":\"密码\"")));
		// An unknown bean name gives an empty body, not an error.
		assertEquals("", body(s, "sswindow.ajax", "ssUrlExt", "noSuchBean"));
	}

	@Test
	public void theValueStackRunsTheMatchingEntriesAndCachesFlaggedOnes() throws Exception {
		// Doubled quotes become single quotes once the text sits inside the insert's string
		// literal; ${userId} is expected to be filled with the logged-in user.
		String q = "SELECT CONFIG_VALUE V, ''${userId}'' U FROM jes_config WHERE CONFIG_KEY=''JTB''";
		// Two BSYS entries, jtB.1 cached (Y) and jtB.2 not, plus an RPT one that the BSYS request
		// must skip.
		sql("insert into jes_value_stack values ('BSYS','jtB.1','SQL','" + q + "','Y'),('BSYS','jtB.2','SQL','" + q + "','N'),('RPT','jtB.3','SQL','" + q + "','N')",
				"delete from jes_value_stack where VS_ID like 'jtB.%'");
		config("JTB", "1");
		MockHttpSession s = login("zhangsan", "123456");
		// vsId jtB. matches both BSYS entries, and each answers with the setting 1 and zhangsan.
		assertEquals("{\"jtB.1\":[{\"V\":\"1\",\"U\":\"zhangsan\"}],\"jtB.2\":[{\"V\":\"1\",\"U\":\"zhangsan\"}]}",
				body(s, "valueStack.ajax", "ssId", "BSYS", "vsId", "jtB."));
		// After the setting changes to 2, the cached jtB.1 still answers 1 while jtB.2 reruns and
		// answers 2.
		db.update("update jes_config set CONFIG_VALUE='2' where CONFIG_KEY='JTB'");
		assertEquals("[{\"V\":\"1\",\"U\":\"zhangsan\"}]", body(s, "valueStackTask.ajax", "ssId", "BSYS", "vsId", "jtB.1"));
		assertEquals("[{\"V\":\"2\",\"U\":\"zhangsan\"}]", body(s, "valueStackTask.ajax", "ssId", "BSYS", "vsId", "jtB.2"));
		// jesVsUserInfo must return the logged-in user's row.
		assertThat(body(s, "valueStackTask.ajax", "ssId", "BSYS", "vsId", "jesVsUserInfo"), containsString("\"USER_ID\":\"zhangsan\""));
	}

	@Test
	public void theFavouritesScriptGetsTheFieldsAndTheUsersSubsystems() throws Exception {
		mvc.perform(get("/toMyFavorite.ajax").session(login("zhangsan", "123456"))).andExpect(view().name("nojsp4js"))
				.andExpect(model().attribute("jsContent", allOf(containsString("'userId', 'objectId', 'ssId', 'objectType', 'objectName', 'objectValue', ]"),
						containsString("{'BSYS': '基础系统', }"), containsString("getSubMenuList.ajax"))));
	}

	@Test
	public void addingListsAndOffersOnlyTheFunctionsNotYetKept() throws Exception {
		MockHttpSession s = login("admin", "admin123");
		// Only function leaves are offered, not the BSYS.04 group.
		assertThat(body(s, "getSubMenuList.ajax"), allOf(containsString("\"BSYS.0402\""), containsString("\"RPT.0101\""), not(containsString("menuId\":\"BSYS.04\""))));
		assertThat(add(s, "RPT", "RPT.0101"), containsString(OK));
		// Adding the same function again still succeeds but keeps one row, while RPT.09 fails.
		assertThat(add(s, "RPT", "RPT.0101"), containsString(OK));
		assertThat(add(s, "RPT", "RPT.09"), containsString(FAIL));
		// The stored value is report.do?ssId=RPT, not the x sent as menuUrl.
		assertThat(body(s, "getMyFavoriteList.ajax"), allOf(containsString("\"objectValue\":\"report.do?ssId=RPT\""), containsString("\"objectName\":\"RPT.0101名\"")));
		assertEquals(1, favorites("admin", "%"));
		// A kept function is no longer offered, and ssId limits the offer to one subsystem.
		assertThat(body(s, "getSubMenuList.ajax"), not(containsString("RPT.0101")));
		assertThat(body(s, "getSubMenuList.ajax", "ssId", "BSYS"), allOf(containsString("BSYS.0403"), not(containsString("\"RPT"))));
	}

	@Test
	public void aJsonListIsAddedInOneCall() throws Exception {
		// The third item lacks a menu name; the reply reports failure, yet the first two items are
		// stored.
		mvc.perform(post("/batchAddToMyFavorite.ajax").session(login("admin", "admin123")).contentType(MediaType.APPLICATION_JSON)
				.content("[{\"ssId\":\"BSYS\",\"menuId\":\"BSYS.0402\",\"menuName\":\"a\"},{\"ssId\":\"BSYS\",\"menuId\":\"BSYS.0403\",\"menuName\":\"b\"},{\"ssId\":\"BSYS\",\"menuId\":\"ZZ\"}]"))
				.andExpect(content().string(containsString(FAIL)));
		assertEquals(2, favorites("admin", "BSYS"));
	}

	@Test
	public void theNavigationTreeGroupsFavouritesBySubsystemInTheUsersLanguage() throws Exception {
		MockHttpSession s = login("admin", "admin123");
		// With no favourites the tree holds an expanded init_3 node and no group.
		assertThat(body(s, "getMyFavorite.ajax"), allOf(containsString("init_3"), containsString("\"expanded\":true"), not(containsString("[收藏]"))));
		add(s, "BSYS", "BSYS.0402");
		add(s, "RPT", "RPT.0101");
		// Groups are titled [收藏] plus the subsystem name, and their leaves use ssId#menuId ids.
		assertThat(body(s, "getMyFavorite.ajax"), allOf(containsString("\"expanded\":false"), containsString("[收藏]基础系统"),
				containsString("\"id\":\"BSYS#BSYS.0402\""), containsString("\"text\":\"RPT.0101名\"")));
		body(s, "language.ajax", "language", "en");
		// After switching to English, group and leaf names come from the menu definitions in that
		// language rather than from the stored names.
		assertThat(body(s, "getMyFavorite.ajax"), allOf(containsString("[收藏]Basic System"), containsString("\"text\":\"Password Management\""),
				containsString("[收藏]Report System"), containsString("\"text\":\"Report View\"")));
		// zhangsan's RPT favourite is not shown, matching his empty RPT menu tree.
		db.update("insert into jes_favorite values ('zhangsan','RPT.0101','RPT','menu','r','x')");
		assertThat(body(login("zhangsan", "123456"), "getMyFavorite.ajax"), not(containsString("RPT")));
	}

	@Test
	public void deletingALeafKeepsItsSiblingsTheLastOrAGroupClearsTheSubsystem() throws Exception {
		MockHttpSession s = login("admin", "admin123");
		for (String m : new String[] { "BSYS.0402", "BSYS.0403", "RPT.0101" }) add(s, m.substring(0, m.indexOf('.')), m);
		// Deleting a leaf removes just that row; after the last BSYS leaf is gone, none remain.
		assertThat(body(s, "deleteFromMyFavorite.ajax", "objectId", "BSYS#BSYS.0402", "ssId", "BSYS", "leaf", "true"), containsString(OK));
		assertEquals(1, favorites("admin", "BSYS"));
		assertThat(body(s, "deleteFromMyFavorite.ajax", "objectId", "BSYS#BSYS.0403", "ssId", "BSYS", "leaf", "true"), containsString(OK));
		assertEquals(0, favorites("admin", "BSYS"));
		// leaf false deletes the whole RPT group; a second try finds nothing and fails.
		assertThat(body(s, "deleteFromMyFavorite.ajax", "objectId", "RPT", "ssId", "RPT", "leaf", "false"), containsString(OK));
		assertEquals(0, favorites("admin", "%"));
		assertThat(body(s, "deleteFromMyFavorite.ajax", "objectId", "RPT", "ssId", "RPT", "leaf", "false"), containsString(FAIL));
	}
}
