/*
 * Serves the home page's announcement (bill) and message features: publishing, listing the current
 * user's bills, viewing one bill with its feedback, downloading attachments, recording feedback,
 * confirming and reminding, paged history queries and deletion. Handlers mostly take the acting
 * user from LoginManager and hand the work to the injected services, returning JSON bodies or
 * plain status strings. The two history pages instead merge a .vm template with the model and
 * serve the result as script. Most mappings also require a fixed f parameter, so requests without
 * it do not reach these handlers.
 */
package jes.ioc.web.c.bsys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jes.ioc.entity.bsys.BillFeeback;
import jes.ioc.s.bsys.BillFeebackService;
import jes.ioc.s.bsys.BillTargetService;
import jes.ioc.s.bsys.BillboardService;
import jes.pub.entity.Billboard;
import jes.pub.entity.SubSystem;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.LoginManager;
import jes.pub.runtime.dao.SysSpringJdbcDAO;
import jes.subsystem.s.ButtonService;
import jes.subsystem.s.JdbcSupportDAO;
import jes.subsystem.s.JesMessageService;
import jes.utils.DateUtil;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BillboardController {

    @Autowired
    private BillboardService billboardService;
    @Autowired
    private ButtonService buttonService;
    @Autowired
    private BillTargetService billTargetService;
    @Autowired
    private SysSpringJdbcDAO sysSpringJdbcDAO;
    @Autowired
    private BillFeebackService billFeebackService;
    @Autowired
    private JesMessageService jesMessageService;

    /**
     * 发布公告
     */
    @ResponseBody
    @RequestMapping(value = "addBillboard.do",
            params = "f=BSYS.main.addBill",
            method = RequestMethod.POST)
    public String addBillboard(
            HttpServletRequest request, HttpServletResponse response,
            @RequestParam("billTitle") String billTitle,
            @RequestParam("publishTarget") String publishTarget,
            @RequestParam("billBody") String billBody,
            @RequestParam("publishTargetParent") String publishTargetParent,
            @RequestParam("expiredTime") String expiredTime,
            @RequestParam(value = "extendedNotice", required = false) String extendedNotice
    ) {

        // Validation and storage of the new bill, including its targets and expiry, are left to
        // the message service, and its returned string is sent to the client unchanged.
        return jesMessageService.addBillboard(request, billTitle, publishTarget, billBody, publishTargetParent,
                expiredTime, extendedNotice);
    }

    /**
     * 选择树节点之后展示在右侧表格里的数据
     */
    @RequestMapping(value = "getPublicTargetChild.ajax",
            params = "f=BSYS.main.getPublicTargetChild")
    @ResponseBody
    public HashMap<String, Object> getPublicTargetChild(
            @RequestParam("publishTarget") String publishTarget
    ) {
        // Builds the rows of the right-hand grid for the chosen target type; Billboard objects are
        // used only as title/body pairs, where the title is the label shown and the body is the
        // value.
        HashMap<String, Object> result = new HashMap<>();
        List<String> insts = new ArrayList<>();
        List<SubSystem> subSystems = new ArrayList<>();
        List<Billboard> bills = new ArrayList<>();

        // Type 2 lists institution levels, using the same text as label and value. A non-numeric
        // publishTarget throws NumberFormatException, and any type other than 2, 3 or 4 returns an
        // empty data list.
        if(Integer.parseInt(publishTarget) == 2){
            insts = billboardService.getInstLevel();
            for (String s : insts) {
                Billboard bill = new Billboard() ;
                bill.setBillTitle(s);
                bill.setBillBody(s);
                bills.add(bill) ;
            }
        }else if(Integer.parseInt(publishTarget) == 3){
            subSystems = billboardService.getSubsystem();
            for (SubSystem subs : subSystems) {
                Billboard bill = new Billboard() ;
                bill.setBillTitle(subs.getSsName());
                bill.setBillBody(subs.getSsId());
                bills.add(bill) ;
            }
        }else if(Integer.parseInt(publishTarget) == 4){
            // Type 4 lists enabled roles straight from jes_auth_role, reading the columns by their
            // upper-case names; the label joins the owning subsystem id with the role name, and
            // the value is the role id.
            List<Map<String, Object>> roles = JdbcSupportDAO.getJdbcTemplate()
                    .queryForList("select * from jes_auth_role where ENABLED='Y'");
            for (Map<String, Object> role : roles) {
                Billboard bill = new Billboard() ;
                bill.setBillTitle(StringUtil.idNameText((String)role.get("SS_ID"),(String)role.get("ROLE_NAME")));
                bill.setBillBody((String)role.get("ROLE_ID"));
                bills.add(bill) ;
            }
        }
        result.put("data", bills);
        return result;
    }


    /**
     * The logged-in user's current bills.
     */
    @RequestMapping("billboardList.ajax")
    @ResponseBody
    public HashMap<String, List<HashMap<String, String>>> billboardList() {
        HashMap<String, List<HashMap<String, String>>> result = new HashMap<>();
        // The service receives the user id and the current time and decides which bills to return;
        // the list is wrapped under data for the grid.
        result.put("data", billboardService.billboardList(LoginManager.getUserId(), DateUtil.getNowTime()));
        return result;
    }

    //根据公告id查询公告
    @ResponseBody
    @RequestMapping(value = "getBillboardById.ajax",
            params = "f=BSYS.main.viewBill")
    public HashMap<String, Object> getBillboardById(@RequestParam("billId") String billId) {
        HashMap<String, Object> result = new HashMap<>();
        // The bill and its feedback list are fetched separately by the same id, and an unknown id
        // yields whatever each service returns, with no check here.
        Billboard bill = billboardService.getBillboardById(billId);
        List<HashMap<String, String>> billFeebacks = billFeebackService.getBillFeebackList(billId);
        result.put("billFeebacks", billFeebacks);
        result.put("bill", bill);
        return result;
    }

    @RequestMapping(value = "downloadBillAttch.do",
            params = "f=BSYS.main.downloadBill")
    @ResponseBody
    public void downloadBillAttch(@RequestParam("billId") String billId,
                                  @RequestParam("sign") String sign,
                                  HttpServletResponse response) {
        //sign用于拼接字段名，只保留字母数字和下划线
        String safeSign = sign.replaceAll("\\W", "");
        String nameField = "att" + safeSign + "_name";
        String blobField = "attachment" + safeSign;
        String where = "bill_id = '" + billId.replace("'", "''") + "'";
        // The DAO receives column names, a where clause and the table, and writes the file to the
        // response itself, which is why this handler returns nothing.
        sysSpringJdbcDAO.downloadFileBillboard(nameField, blobField, where, "jes_billboard", response);

    }

    @RequestMapping(value = "addBillFeeback.ajax",
            params = "f=BSYS.main.addBillFeeback")
    @ResponseBody
    public String addBillFeeback(@RequestParam("billId") String billId,
                                 @RequestParam("feebackName") String feebackName,
                                 @RequestParam("userId") String userId) {
        // feebackName becomes the feedback body and the userId parameter becomes the recipient,
        // while the sender is always the logged-in user; the timestamp is set here, not by the
        // client.
        BillFeeback billFeeback = new BillFeeback();
        billFeeback.setBillId(billId);
        billFeeback.setFeebackBody(feebackName);
        billFeeback.setPublishTime(DateUtil.getNowTime());
        billFeeback.setToUserId(userId);
        billFeeback.setUserId(LoginManager.getLogin().getUser().getUserId());
        billFeebackService.addBillFeeback(billFeeback);
        return "1";
    }

    /**
     * 确认公告
     */
    @RequestMapping(value = "knowBillboard.ajax",
            params = "f=BSYS.main.knowBillboard")
    @ResponseBody
    public String knowBillboard(@RequestParam("billId") String billId) {
        // The confirmation is recorded for the logged-in user only, and the constant 1 is returned
        // whenever the service call completes without throwing.
        billTargetService.knowBillboard(billId, LoginManager.getLogin().getUser().getUserId());
        return "1";
    }

    /**
     * 提醒公告
     */
    @RequestMapping(value = "remindBillboard.ajax",
            params = "f=BSYS.main.remindBillboard")
    @ResponseBody
    public String remindBillboard(@RequestParam("billId") String billId) {
        // Follows the same pattern as knowBillboard: the logged-in user is the actor, and 1 is
        // returned on normal completion.
        billTargetService.remindBillboard(billId, LoginManager.getLogin().getUser().getUserId());
        return "1";
    }


    /**
     * 公告历史查询
     */
    @ResponseBody
    @RequestMapping(
            value = "billboardListHistoryQuery.ajax",
            params = "f=BSYS.main.billboardListHistoryQuery")
    public HashMap<String, Object> billboardListHistoryQuery(
            @RequestParam("start") int start,
            @RequestParam("limit") int limit,
            @RequestParam HashMap<String, String> mp
    )
    {
        HashMap<String, Object> map = new HashMap<>();
        // mp holds every request parameter, start and limit included. userId is overwritten with
        // the logged-in user, so the page query and the count filter by the same user whatever the
        // client sent.
        mp.put("userId",LoginManager.getLogin().getUser().getUserId());
        List<HashMap<String, String>> bills = billboardService.billboardListHistoryQuery(start, limit, mp);
        // The count uses the same filter map as the page so the client can work out page totals;
        // for example, 45 bills with a limit of 20 make three pages.
        int billboardCount = billboardService.billboardPageCount(mp);

        map.put("billboardCount", billboardCount);
        map.put("billboardHistory", bills);

        return map;
    }

    /**
     * 消息历史查询
     */
    @ResponseBody
    @RequestMapping(
            value = "messagesHistoryQuery.ajax",
            params = "f=BSYS.main.messagesHistoryQuery")
    public HashMap<String, Object> messagesHistoryQuery(
            @RequestParam("start") int start,
            @RequestParam("limit") int limit,
            @RequestParam HashMap<String, String> mp
    )
    {
        HashMap<String, Object> map = new HashMap<>();
        mp.put("userId",LoginManager.getLogin().getUser().getUserId());
        List<HashMap<String, String>> messages = billboardService.messagesHistoryQuery(start, limit, mp);
        // Mirrors the bill history: the same filter map drives both the page and the total count.
        int messageCount = billboardService.messagePageCount(mp);

        map.put("messageCount", messageCount);
        map.put("messageHistory", messages);

        return map;
    }

    @RequestMapping(
            value = "billboardListHistory.do",
            params = "f=BSYS.main.billboardListHistory")
    public String billboardListHistory(ModelMap mm) {
        // The delete-button script and userId must be in mm before the template merge, because the
        // merge reads mm; the merged script is then served through the nojsp4jsDownload view.
        mm.put("DELETE_BILL_MESSAGE", buttonService.getButtonByKey("BSYS", "delete.bill.message").getExtJsSimpleScript());
        mm.put("userId", LoginManager.getUserId());
        mm.put("jsContent", TextTemplateUtil.mergingByClassPath("vm/main/billboardHistory.vm", mm));
        return "nojsp4jsDownload";
    }

    @RequestMapping(
            value = "messageListHistory.do",
            params = "f=BSYS.main.messageListHistory")
    public String messageListHistory(ModelMap mm) {
        mm.put("DELETE_BILL_MESSAGE", buttonService.getButtonByKey("BSYS", "delete.bill.message").getExtJsSimpleScript());
        // Unlike the bill history page, no userId is put into the model before merging.
        mm.put("jsContent", TextTemplateUtil.mergingByClassPath("vm/main/messageListHistory.vm", mm));
        return "nojsp4jsDownload";
    }



    @ResponseBody
    @RequestMapping(value = "deleteBill.ajax",
            params = "f=BSYS.main")
    public String deleteBill(@RequestParam("bills") List<String> bills) {
        // Bill deletion has no configuration switch, unlike deleteMessage below.
        return billboardService.deleteBill(bills);
    }

    @ResponseBody
    @RequestMapping(value = "deleteMessage.ajax",
            params = "f=BSYS.main")
    public String deleteMessage(@RequestParam("messageIds") List<String> messageIds) {
        // JES_MESSAGE_DELETABLE defaults to Y; any value StringUtil.isY rejects returns a refusal
        // text and deletes nothing.
        if (StringUtil.isY(JesConfig.getConfigValue("JES_MESSAGE_DELETABLE", "Y"))){
            return jesMessageService.deleteMessage(messageIds);
        }
        return "禁止删除消息";
    }
}
