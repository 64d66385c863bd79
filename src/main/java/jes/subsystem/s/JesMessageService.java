/*
 * Publishes a billboard, fans it out to users and deletes notification messages. addBillboard
 * builds the bill and attaches up to three uploaded files before saving it. It then resolves the
 * target users from the publish target code and its comma-separated ids. Finally it stores one
 * BillTarget per user and, when notice is requested, one notification message per user.
 */
package jes.subsystem.s;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import jes.ioc.s.bsys.BillTargetService;
import jes.ioc.s.bsys.BillboardService;
import jes.pub.entity.BillTarget;
import jes.pub.entity.BillboardWithBLOBs;
import jes.pub.entity.JesNotifyMessage;
import jes.pub.entity.User;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.JesNotifyMessageMapper;
import jes.subsystem.dao.UserMapper;
import jes.utils.DateUtil;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 公告发布（附件、发布对象、消息通知）和消息删除。
 */
@Service
public class JesMessageService {
    /**
     * Active-user filter appended to every TARGET_SQL query; it starts with a space because each
     * query ends with AND.
     */
    private static final String ACTIVE = " u.ENABLED='Y' AND u.IS_DELETE='N'";
    /**
     * Indexed by the position of the publish target code in "2", "3", "4": entry 0 selects users
     * whose institution level is among the ids, entry 1 users holding an enabled role of the
     * listed subsystems, entry 2 users holding any listed role; NamedParameterJdbcTemplate expands
     * :ids into one placeholder per element.
     */
    private static final String[] TARGET_SQL = {
        "SELECT u.USER_ID FROM jes_user u JOIN jes_inst i ON u.INST_ID=i.INST_ID WHERE i.INST_LEVEL IN (:ids) AND" + ACTIVE,
        "SELECT DISTINCT u.USER_ID FROM jes_user u JOIN jes_auth_user_role ur ON u.USER_ID=ur.USER_ID"
                + " JOIN jes_auth_role r ON ur.ROLE_ID=r.ROLE_ID WHERE r.ENABLED='Y' AND r.SS_ID IN (:ids) AND" + ACTIVE,
        "SELECT DISTINCT u.USER_ID FROM jes_user u JOIN jes_auth_user_role ur ON u.USER_ID=ur.USER_ID"
                + " WHERE ur.ROLE_ID IN (:ids) AND" + ACTIVE };

    @Autowired
    private BillboardService billboardService;
    @Autowired
    private BillTargetService billTargetService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private JesNotifyMessageMapper jesNotifyMessageMapper;

    /** 发布公告：publishTarget 1 全部用户，2 机构级别，3 子系统，4 角色（publishTargetParent 为逗号分隔的列表）。 */
    public String addBillboard(HttpServletRequest request, String billTitle, String publishTarget, String billBody,
            String publishTargetParent, String expiredTime, String extendedNotice) {
        String userId = LoginManager.getUserId();
        String now = DateUtil.getNowTime();
        // The id is generated here so that targets and messages can refer to the bill before
        // anything is saved.
        BillboardWithBLOBs bill = new BillboardWithBLOBs();
        bill.setBillId(newId());
        bill.setBillTitle(billTitle);
        bill.setBillBody(billBody);
        bill.setPublishUser(userId);
        bill.setPublishTime(now);
        bill.setExpiredTime(expiredTime);
        bill.setPublishTarget(publishTarget);
        bill.setPublishTargetParent(publishTargetParent);
        // Attachments are read only from multipart requests; any other request saves the bill
        // without files.
        if (request instanceof MultipartHttpServletRequest) {
            addAttachments(bill, (MultipartHttpServletRequest) request);
        }
        // Saved before the targets, which carry its id.
        billboardService.addBillboard(bill);

        List<BillTarget> targets = new ArrayList<BillTarget>();
        List<JesNotifyMessage> messages = new ArrayList<JesNotifyMessage>();
        // Notice is on for a value StringUtil.isY accepts or for 'true' or 'on' in any letter
        // case; any other value sends no messages.
        boolean notice = StringUtil.isY(extendedNotice) || "true".equalsIgnoreCase(extendedNotice) || "on".equalsIgnoreCase(extendedNotice);
        // Each user appears once because targetUsers returns a set, and every message shares the
        // bill's title, body and publish time.
        for (String targetUser : targetUsers(publishTarget, publishTargetParent)) {
            BillTarget target = new BillTarget();
            target.setBillId(bill.getBillId());
            target.setUserId(targetUser);
            targets.add(target);
            if (notice) {
                JesNotifyMessage message = new JesNotifyMessage();
                message.setMessageId(newId());
                message.setUserId(targetUser);
                message.setMessageTitle(billTitle);
                message.setMessageContent(billBody);
                message.setSendUser(userId);
                message.setSendTime(now);
                messages.add(message);
            }
        }
        // Called even when the list is empty, for example target '2' with no ids.
        billTargetService.addBillTargetList(targets);
        if (notice) {
            billTargetService.addBillMessages(messages);
        }
        // Always returns "1"; a failure surfaces as an exception instead.
        return "1";
    }

    private static String newId() {
        // Produces 32 hex characters: a random UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void addAttachments(BillboardWithBLOBs bill, MultipartHttpServletRequest request) {
        // Counts stored attachments; the bill has three slots, so once n reaches 3 every later
        // file is skipped.
        int n = 0;
        try {
            for (List<MultipartFile> files : request.getMultiFileMap().values()) {
                for (MultipartFile file : files) {
                    // Empty files take no slot: uploads empty, a, b, c, d fill slots 1 to 3 with
                    // a, b and c and drop d.
                    if (file.isEmpty() || n == 3) {
                        continue;
                    }
                    n++;
                    if (n == 1) {
                        bill.setAttachment1(file.getBytes());
                        bill.setAtt1Name(file.getOriginalFilename());
                    } else if (n == 2) {
                        bill.setAttachment2(file.getBytes());
                        bill.setAtt2Name(file.getOriginalFilename());
                    } else {
                        bill.setAttachment3(file.getBytes());
                        bill.setAtt3Name(file.getOriginalFilename());
                    }
                }
            }
        } catch (IOException e) {
            // A file read failure is rethrown unchecked, so addBillboard stops before the bill is
            // saved.
            throw new UncheckedIOException(e);
        }
    }

    private Set<String> targetUsers(String publishTarget, String publishTargetParent) {
        Set<String> users = new LinkedHashSet<String>();
        // Target '1' ignores publishTargetParent and takes every active user.
        if ("1".equals(publishTarget)) {
            for (User user : userMapper.selectAllActive()) {
                users.add(user.getUserId());
            }
            return users;
        }
        List<String> ids = new ArrayList<String>();
        // A null parent is treated as empty; pieces that StringUtil.isNotBlank rejects are skipped
        // and the rest are trimmed, so "A1,B2" gives [A1, B2].
        for (String id : (publishTargetParent == null ? "" : publishTargetParent).split(",")) {
            if (StringUtil.isNotBlank(id)) {
                ids.add(id.trim());
            }
        }
        // indexOf maps '2', '3' and '4' to 0, 1 and 2 and any other code to -1; that code, like an
        // empty id list, leaves the set empty, and skipping the query also avoids an empty IN
        // list.
        int type = Arrays.asList("2", "3", "4").indexOf(publishTarget);
        if (type >= 0 && !ids.isEmpty()) {
            users.addAll(new NamedParameterJdbcTemplate(JdbcSupportDAO.getJdbcTemplate()).queryForList(
                    TARGET_SQL[type], Collections.singletonMap("ids", ids), String.class));
        }
        return users;
    }

    /** 删除消息，返回提示信息。 */
    public String deleteMessage(List<String> ids) {
        // Null or empty input returns the prompt without touching the database.
        if (ids == null || ids.isEmpty()) {
            return "请选择要删除的消息!!!";
        }
        // Stops at the first id that deletes no row; deletions made before it are not undone by
        // this method.
        for (String id : ids) {
            if (jesNotifyMessageMapper.deleteByPrimaryKey(id) == 0) {
                return "消息号" + id + "删除失败";
            }
        }
        return "删除成功";
    }
}
