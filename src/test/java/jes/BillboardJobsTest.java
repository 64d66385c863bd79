/*
 * Drives billboard publishing and reading end to end through MockMvc requests, the injected
 * services and direct JDBC checks on the jes_billboard, jes_bill_target, jes_notify_message and
 * jes_bill_feeback tables. Most tests create bills through publish as admin, then act as zhangsan
 * in another session and compare the rows or JSON text that come back. unknown copies a session's
 * Login into LoginManager before asking BillboardService. clean clears that login and empties the
 * four tables after each test, and JUnit runs it before the base class's restore.
 */
package jes;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.Arrays;
import java.util.List;

import jes.ioc.dao.bsys.BillFeebackMapper;
import jes.ioc.entity.bsys.BillFeeback;
import jes.ioc.s.bsys.BillTargetService;
import jes.ioc.s.bsys.BillboardService;
import jes.pub.entity.BillTarget;
import jes.pub.entity.Inst;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.utils.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/** Billboards: publishing, targets, current bills, feedback, attachments, acknowledgement, history, messages and the service calls. */
public class BillboardJobsTest extends WebTestBase {
	/**
	 * Expiry date far enough ahead that bills using it stay current in every test.
	 */
	static final String F = "2099-12-31";
	@Autowired BillboardService bills;
	@Autowired BillTargetService targets;
	@Autowired BillFeebackMapper feeback;

	@After
	public void clean() {
		// unknown sets the thread's login directly, so it is cleared here to keep it from reaching
		// the next test.
		LoginManager.setLogin(null);
		for (String t : "bill_target billboard notify_message bill_feeback".split(" ")) db.update("delete from jes_" + t);
	}

	/**
	 * Posts the billboard form from a fresh admin login with one text attachment holding hello,
	 * and expects the body 1. type and parents pick the targets, and notice Y also sends messages.
	 */
	String publish(String title, String type, String parents, String expiry, String notice) throws Exception {
		mvc.perform(multipart("/addBillboard.do").file(new MockMultipartFile("attachment1", "附件.txt", "text/plain", "hello".getBytes()))
				.param("f", "BSYS.main.addBill").param("billTitle", title).param("billBody", "body").param("publishTarget", type)
				.param("publishTargetParent", parents).param("expiredTime", expiry).param("extendedNotice", notice)
				.session(login("admin", "admin123"))).andExpect(content().string("1"));
		// queryForObject needs exactly one row, so titles must be unique within a test;
		// targetsOf's titles, type plus parents such as 21, 2 and 22, keep them distinct.
		return one("select BILL_ID from jes_billboard where BILL_TITLE='" + title + "'");
	}

	List<String> targetsOf(String type, String parents) throws Exception {
		return users("bill_target", "BILL_ID", publish(type + parents, type, parents, F, "N"));
	}

	String one(String sql) {
		return db.queryForObject(sql, String.class);
	}

	static List<String> l(String... a) {
		return Arrays.asList(a);
	}

	/**
	 * Returns the target or message recipients for one column value, sorted so the lists compare
	 * in a fixed order.
	 */
	List<String> users(String table, String col, String v) {
		return db.queryForList("select USER_ID from jes_" + table + " where " + col + "=? order by USER_ID", String.class, v);
	}

	String call(MockHttpSession s, String url) throws Exception {
		return mvc.perform(post("/" + url).session(s)).andReturn().getResponse().getContentAsString();
	}

	/**
	 * hasUnknownBill reads the current login from LoginManager, not from a request, so the
	 * session's login attribute is installed first.
	 */
	boolean unknown(MockHttpSession s) {
		LoginManager.setLogin((Login) s.getAttribute("login"));
		return bills.hasUnknownBill();
	}

	@Test
	public void publishStoresBillAttachmentTargetsAndMessages() throws Exception {
		String id = publish("all", "1", "", F, "Y");
		assertEquals("附件.txt", one("select ATT1_NAME from jes_billboard"));
		assertEquals(l("admin", "zhangsan"), users("bill_target", "BILL_ID", id));
		// Notice Y writes one message per target, titled like the bill.
		assertEquals(l("admin", "zhangsan"), users("notify_message", "MESSAGE_TITLE", "all"));
		// With notice N no messages are added, so the count stays at the two from the first bill.
		publish("quiet", "1", "", F, "N");
		assertEquals("2", one("select count(*) from jes_notify_message"));
	}

	@Test
	public void targetsAreChosenByTypeAmongActiveUsers() throws Exception {
		// Expected targets per type: 2 with parents 1, 2 gives both users and 2 alone gives
		// zhangsan; 3 with RPT gives admin; 4 with BSYS_USER gives zhangsan, and with no parents
		// nobody.
		assertEquals(l("admin", "zhangsan"), targetsOf("2", "1, 2"));
		assertEquals(l("zhangsan"), targetsOf("2", "2"));
		assertEquals(l("admin"), targetsOf("3", "RPT"));
		assertEquals(l("zhangsan"), targetsOf("4", "BSYS_USER"));
		assertEquals(l(), targetsOf("4", ""));
		// Disabling zhangsan, undone after the test, must drop him from a type 3 BSYS target.
		sql("update jes_user set ENABLED='N' where USER_ID='zhangsan'", "update jes_user set ENABLED='Y' where USER_ID='zhangsan'");
		assertEquals(l("admin"), targetsOf("3", "BSYS"));
	}

	@Test
	public void pickTargets() throws Exception {
		MockHttpSession s = login("admin", "admin123");
		String u = "getPublicTargetChild.ajax?f=BSYS.main.getPublicTargetChild&publishTarget=";
		assertThat(call(s, u + 2), containsString("\"billTitle\":\"2\",\"billBody\":\"2\""));
		assertThat(call(s, u + 3), containsString("\"billTitle\":\"报表系统\",\"billBody\":\"RPT\""));
		assertThat(call(s, u + 4), allOf(containsString("\"billTitle\":\"[RPT]报表用户\",\"billBody\":\"RPT_USER\""), not(containsString("BSYS_OLD"))));
		assertEquals("{\"data\":[]}", call(s, u + 1));
	}

	@Test
	public void currentBillsAreTheUnexpiredOnesOfTheUser() throws Exception {
		// The bill titled past must be left out of the current list but still counted in history.
		publish("past", "1", "", DateUtil.getOffsetDay(1), "N");
		publish("today", "1", "", DateUtil.getToday(), "N");
		publish("later", "4", "BSYS_USER", F, "N");
		assertThat(call(login("zhangsan", "123456"), "billboardList.ajax"), allOf(containsString("today"), containsString("later"), not(containsString("past"))));
		// billboardCount must see only today and later, while the history call returns all three
		// of zhangsan's bills.
		assertEquals(2, bills.billboardCount("zhangsan", DateUtil.getNowTime()));
		assertEquals(3, bills.billboardListHistory("zhangsan").size());
	}

	@Test
	public void readFeedbackDownloadAcknowledgeAndRemind() throws Exception {
		// q carries the bill id to each of the calls below.
		String id = publish("all", "1", "", F, "N"), q = "&billId=" + id;
		MockHttpSession s = login("zhangsan", "123456");
		assertEquals("1", call(s, "addBillFeeback.ajax?f=BSYS.main.addBillFeeback&feebackName=ok&userId=admin" + q));
		assertThat(call(s, "getBillboardById.ajax?f=BSYS.main.viewBill" + q),
				allOf(containsString("\"billTitle\":\"all\""), containsString("\"USER_CNAME\":\"张三\"")));
		// The download must return the attachment's bytes, with its Chinese name URL-encoded in
		// the header.
		mvc.perform(get("/downloadBillAttch.do?f=BSYS.main.downloadBill&sign=1" + q).session(s)).andExpect(content().string("hello"))
				.andExpect(header().string("Content-Disposition", containsString("%E9%99%84%E4%BB%B6.txt")));
		// Before acknowledging, zhangsan has an unread bill; knowBillboard and remindBillboard
		// then set his two flags to Y.
		assertTrue(unknown(s));
		call(s, "knowBillboard.ajax?f=BSYS.main.knowBillboard" + q);
		call(s, "remindBillboard.ajax?f=BSYS.main.remindBillboard" + q);
		assertEquals("YY", one("select KNOW_FLAG||REMIND_FLAG from jes_bill_target where USER_ID='zhangsan'"));
		assertFalse(unknown(s));
		// Only zhangsan's target row changes; admin's flags stay N.
		assertEquals("NN", one("select KNOW_FLAG||REMIND_FLAG from jes_bill_target where USER_ID='admin'"));
	}

	@Test
	public void historyPagingAndDeletes() throws Exception {
		MockHttpSession s = login("zhangsan", "123456");
		String bill = null;
		// Three expired bills with messages are published in the order t3, t2, t1, so bill ends up
		// holding t1's id.
		for (String t : l("t3", "t2", "t1")) bill = publish(t, "1", "", "2000-01-01", "Y");
		// The delete button must be visible in both history scripts.
		String del = "{text:'删除',hidden:false}";
		mvc.perform(get("/billboardListHistory.do?f=BSYS.main.billboardListHistory").session(s))
				.andExpect(model().attribute("jsContent", allOf(containsString(del), containsString("of zhangsan"))));
		mvc.perform(get("/messageListHistory.do?f=BSYS.main.messageListHistory").session(s))
				.andExpect(model().attribute("jsContent", allOf(containsString(del), containsString("deleteMessage.ajax"))));
		// Two pages of two bills, starting at 0 and 2, are joined into p, and m is the second page
		// of messages.
		String b = "billboardListHistoryQuery.ajax?f=BSYS.main.billboardListHistoryQuery&limit=2&start=", p = call(s, b + 0) + call(s, b + 2), m = call(s, "messagesHistoryQuery.ajax?f=BSYS.main.messagesHistoryQuery&limit=2&start=2");
		for (String t : l("t1", "t2", "t3", "\"billboardCount\":3")) assertThat(p, containsString(t));
		// Counting BILL_TITLE in the joined pages checks that each bill appears once: 2 plus 1
		// rows give 3.
		assertEquals(3, p.split("BILL_TITLE").length - 1);
		assertThat(call(s, b + "0&billTitle=t2"), allOf(containsString("\"billboardCount\":1"), not(containsString("t1"))));
		assertThat(m, containsString("\"messageCount\":3"));
		// With three messages and start 2, the second page holds one.
		assertEquals(1, m.split("MESSAGE_ID").length - 1);
		String msg = one("select MESSAGE_ID from jes_notify_message where MESSAGE_TITLE='t1' and USER_ID='zhangsan'");
		String d = "deleteBill.ajax?f=BSYS.main&bills=", dm = "deleteMessage.ajax?f=BSYS.main&messageIds=";
		// Empty ids, the unknown id x and a real id each get a different reply; deleting the real
		// bill removes only that one, leaving 2.
		assertEquals("请选择要删除的公告!!!", call(s, d));
		assertEquals("公告号x删除失败", call(s, d + "x"));
		assertEquals("删除成功", call(s, d + bill));
		assertEquals("2", one("select count(*) from jes_billboard"));
		assertEquals("请选择要删除的消息!!!", call(s, dm));
		assertEquals("消息号x删除失败", call(s, dm + "x"));
		// Deleting a message removes zhangsan's copy only, so admin still holds t1.
		assertEquals("删除成功", call(s, dm + msg));
		assertEquals(l("admin"), users("notify_message", "MESSAGE_TITLE", "t1"));
		// With message deletion switched off, the refusal comes before any id is checked.
		config("JES_MESSAGE_DELETABLE", "N");
		assertEquals("禁止删除消息", call(s, dm + "x"));
	}

	@Test
	public void serviceCalls() throws Exception {
		// Type 4 with no parents creates a bill without targets, so zhangsan has nothing unread
		// until the service adds his target row.
		String id = publish("none", "4", "", F, "N");
		MockHttpSession s = login("zhangsan", "123456");
		assertFalse(unknown(s));
		BillTarget t = new BillTarget();
		t.setBillId(id); t.setUserId("zhangsan");
		assertEquals(1, targets.addBillTarget(t));
		assertTrue(unknown(s));
		// Level 2 is set directly and the registered undo resets the name; updateInsts must change
		// the name and leave the level, giving 上海分行2.
		sql("update jes_inst set INST_LEVEL='2' where INST_ID='0101'", "update jes_inst set INST_NAME='北京分行' where INST_ID='0101'");
		Inst i = new Inst();
		i.setInstId("0101"); i.setInstName("上海分行");
		bills.updateInsts(Arrays.asList(i));
		assertEquals("上海分行2", one("select INST_NAME||INST_LEVEL from jes_inst where INST_ID='0101'"));
		BillFeeback f = new BillFeeback();
		f.setBillId(id); f.setUserId("admin"); f.setFeebackBody("fb");
		assertEquals(1, feeback.insertSelective(f));
		// The expected fb means TO_USER_ID is left null or empty when it is not set.
		assertEquals("fb", one("select FEEBACK_BODY||COALESCE(TO_USER_ID,'') from jes_bill_feeback"));
	}
}
