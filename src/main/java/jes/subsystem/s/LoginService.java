/*
 * Tracks logins either in a process-wide in-memory set or in jes_login_reg, chosen on each call by
 * BSYS_LOGIN_INDB, and finishes a successful authentication. doAfterLogin builds the login id,
 * stores the Login in the session and registers it, then sets the loginId cookie. It then caches
 * the user's subsystems and previous login, resets the wrong-password count and writes the login
 * audit. compareUserIsOnline reads whichever registry the same flag selects.
 */
package jes.subsystem.s;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jes.pub.entity.AuditLog;
import jes.pub.entity.LoginReg;
import jes.pub.entity.SubSystem;
import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.AuditLogMapper;
import jes.subsystem.dao.LoginRegMapper;
import jes.subsystem.dao.SubSystemMapper;
import jes.subsystem.dao.UserMapper;
import jes.tools.TwoValues;
import jes.utils.DateUtil;
import jes.utils.SSOHelper;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 登录登记（内存中的登录号集合，BSYS_LOGIN_INDB=Y 时为 jes_login_reg）、登录后处理和登录/退出审计。
 */
@Service
public class LoginService {
    /**
     * A concurrent set, so the static add, remove and contains calls need no locking; it lives in
     * one JVM and starts empty.
     */
    private static final Set<String> LOGIN_IDS = ConcurrentHashMap.newKeySet();

    @Autowired
    private SubSystemMapper subSystemMapper;
    @Autowired
    private AuditLogMapper auditLogMapper;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private LoginRegMapper loginRegMapper;

    public static void addLoginId(String loginId) {
        LOGIN_IDS.add(loginId);
    }

    public static void removeLoginId(String loginId) {
        LOGIN_IDS.remove(loginId);
    }

    public static boolean hasLogin(String loginId) {
        return loginId != null && LOGIN_IDS.contains(loginId);
    }

    /** 全部登录号的副本。 */
    public static HashSet<String> getAllLoginId() {
        // A snapshot copy, so callers can iterate while other threads log in or out.
        return new HashSet<String>(LOGIN_IDS);
    }

    private static boolean inDb() {
        // Read on each call; ids registered in one registry are not seen while the other registry
        // is selected.
        return StringUtil.isY(JesConfig.getConfigValue("BSYS_LOGIN_INDB", "N"));
    }

    /** 认证通过后：会话、登记、cookie、登录属性、错误次数清零、登录审计。 */
    public void doAfterLogin(HttpServletRequest request, HttpServletResponse response, Login login) {
        String userId = login.getUserId();
        String clientIp = SSOHelper.getRemoteAddr(request);
        String now = DateUtil.getNowTime();
        login.setClientIp(clientIp);
        // The login id is userId@clientIp@currentMillis, so the same user logging in twice from
        // one address at different milliseconds gets two distinct ids.
        login.setLoginId(userId + "@" + clientIp + "@" + System.currentTimeMillis());
        request.getSession().setAttribute("login", login);
        // Exactly one registry receives the id: the table or the in-memory set.
        if (inDb()) {
            LoginReg reg = new LoginReg();
            reg.setLoginId(login.getLoginId());
            reg.setUserId(userId);
            reg.setClientIp(clientIp);
            reg.setLoginTime(now);
            loginRegMapper.insert(reg);
        } else {
            addLoginId(login.getLoginId());
        }
        SSOHelper.setCookie(response, "loginId", login.getLoginId());

        List<SubSystem> subSystems = subSystemMapper.selectByUserId(userId);
        List<String> ssIds = new ArrayList<String>();
        for (SubSystem ss : subSystems) {
            ssIds.add(ss.getSsId());
        }
        login.setAttribute("AUTH_USER_SSID", ssIds);
        login.setAttribute("SS_LIST_4_FAVORITE", subSystems);
        // Fetched before this login's own audit row is inserted at the end of the method.
        AuditLog last = auditLogMapper.selectLastLogin(userId, "登录");
        // Null when no previous login is found; UserService.getLastLoginIpAndDate returns this
        // attribute.
        login.setAttribute("LAST_IP_AND_DATE",
                last == null ? null : new TwoValues<String, String>(last.getClientIp(), last.getOperDateTime()));

        // A selective update holding only userId and a zero count, so no other column changes; the
        // session user is zeroed as well to stay in step with the row.
        User reset = new User();
        reset.setUserId(userId);
        reset.setWrongPwdCount(0);
        userMapper.updateByPrimaryKeySelective(reset);
        login.getUser().setWrongPwdCount(0);
        auditLogMapper.insert(auditLog("登录", userId, clientIp));
        // Published last, after the session, registry and attributes are ready.
        LoginManager.setLogin(login);
    }

    /** 用户是否有已登记的登录。 */
    public boolean compareUserIsOnline(String userId) {
        if (inDb()) {
            return loginRegMapper.countByUserId(userId) > 0;
        }
        // Scans a copy of all ids and compares the first element of Login.parseLoginId with
        // userId; doAfterLogin builds ids that start with the user id.
        for (String loginId : getAllLoginId()) {
            if (Login.parseLoginId(loginId)[0].equals(userId)) {
                return true;
            }
        }
        return false;
    }

    public void logOffAuditLog(User user) {
        Login login = LoginManager.getLogin();
        // The client IP comes from the current Login, or is null when there is none.
        auditLogMapper.insert(auditLog("退出", user.getUserId(), login == null ? null : login.getClientIp()));
    }

    /**
     * Package-private helper shared with UserService; every audit row gets subsystem BSYS and the
     * current time, and the caller sets the content.
     */
    static AuditLog auditLog(String operType, String userId, String clientIp) {
        AuditLog log = new AuditLog();
        log.setSsId("BSYS");
        log.setOperType(operType);
        log.setOperUser(userId);
        log.setClientIp(clientIp);
        log.setOperDateTime(DateUtil.getNowTime());
        return log;
    }
}
