/*
 * Authenticates users against jes_user and maintains their records. checkAuth loads the user, then
 * either refuses at once when THIRD_PARTY_AUTH_MANAGER names another service or compares password
 * digests. Callers record failures with changeWrongPwdCount and addUserLoginFailLog. Password
 * resets and profile edits write partial User objects through the selective update.
 */
package jes.subsystem.s;

import jes.ioc.s.main.PasswordHistoryService;
import jes.pub.entity.AuditLog;
import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.AuditLogMapper;
import jes.subsystem.dao.UserMapper;
import jes.tools.AuthorizationData;
import jes.utils.BeanUtil;
import jes.utils.DateUtil;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户认证与维护。THIRD_PARTY_AUTH_MANAGER 为空或 original 时用本库的用户和密码摘要认证；
 * 其它值指向本程序中没有的第三方认证服务，这里只是一个总是拒绝的替身：返回未登录的 Login，
 * 并在属性 THIRD_PARTY_AUTH_INFO 中说明原因。
 */
@Service
public class UserService {
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private AuditLogMapper auditLogMapper;
    @Autowired
    private PasswordHistoryService passwordHistoryService;

    /** 认证；用户不存在时 Login 的 user 为 null。数据库异常向外抛出。 */
    public Login checkAuth(AuthorizationData ad) {
        Login login = new Login();
        // Loaded before the third-party check, so the returned Login carries the user even when it
        // is refused.
        User user = userMapper.selectByPrimaryKey(ad.getUserId());
        login.setUser(user);
        String third = JesConfig.getConfigValue("THIRD_PARTY_AUTH_MANAGER");
        if (!StringUtil.isEmpty(third) && !"original".equals(third)) {
            // setLogined is not called on this branch.
            login.setAttribute("THIRD_PARTY_AUTH_INFO", "第三方认证服务" + third + "不可用");
            return login;
        }
        // All of these must hold: ENABLED is 'Y', IS_DELETE and IS_USER_LOCKED are not 'Y' (null
        // passes), a password was supplied, and its digest equals the stored PASSWORD; a null user
        // short-circuits before any field is read.
        login.setLogined(user != null && "Y".equals(user.getEnabled()) && !"Y".equals(user.getIsDelete())
                && !"Y".equals(user.getIsUserLocked()) && ad.getPassword() != null && User.digest(ad.getPassword()).equals(user.getPassword()));
        return login;
    }

    /** 密码错误次数加一并保存，达到 BSYS_INVALID_PASSWORD_TIMES 时锁定用户；返回新的次数。 */
    public int changeWrongPwdCount(User user) {
        // A null stored count counts as 0, so null becomes 1 and 4 becomes 5.
        int count = (user.getWrongPwdCount() == null ? 0 : user.getWrongPwdCount()) + 1;
        User change = new User();
        change.setUserId(user.getUserId());
        change.setWrongPwdCount(count);
        // With a threshold of 5, the fifth failure also writes IS_USER_LOCKED 'Y' and
        // USER_LOCKED_RESON '01'; a non-numeric setting throws NumberFormatException before
        // anything is saved.
        if (count >= Integer.parseInt(JesConfig.getConfigValue("BSYS_INVALID_PASSWORD_TIMES", "5000"))) {
            change.setIsUserLocked("Y");
            change.setUserLockedReson("01");
        }
        userMapper.updateByPrimaryKeySelective(change);
        // The caller's object gets the new count too, matching the row.
        user.setWrongPwdCount(count);
        return count;
    }

    public void addUserLoginFailLog(User user, String msg, String ip) {
        // The audit row has a null user id when the user was not found, and msg goes into the
        // operation content.
        AuditLog log = LoginService.auditLog("登录失败", user == null ? null : user.getUserId(), ip);
        log.setOperContent(msg);
        auditLogMapper.insert(log);
    }

    /** 上次登录的 IP 和时间（TwoValues），首次登录为 null。 */
    public Object getLastLoginIpAndDate() {
        // Set by LoginService.doAfterLogin when this session logged in.
        return LoginManager.getLogin().getAttribute("LAST_IP_AND_DATE");
    }

    public User selectByPrimaryKey(String userId) {
        return userMapper.selectByPrimaryKey(userId);
    }

    public int updateByPrimaryKey(User user) {
        return userMapper.updateByPrimaryKeySelective(user);
    }

    /** 把密码重置为 BSYS_INIT_PASSWORD 并解锁。 */
    public int initPassword(String userId) {
        User user = new User();
        user.setUserId(userId);
        // The value comes from configuration; encryptPassword must run after setPassword so the
        // stored column holds the value it produces.
        user.setPassword(JesConfig.getConfigValue("BSYS_INIT_PASSWORD", "123456"));
        user.encryptPassword();
        // Marks the password as initialized, zeroes the failure count and clears the lock flag;
        // USER_LOCKED_RESON is left unchanged.
        user.setPasswordInited("Y");
        user.setWrongPwdCount(0);
        user.setIsUserLocked("N");
        user.setLastModifyDate(DateUtil.getToday());
        return userMapper.updateByPrimaryKeySelective(user);
    }

    /**
     * 保存个人信息；user 的密码（已是摘要）不空时同时改密码，历史中重复的密码被拒绝（返回 0）。
     * 保存后把库中的用户信息复制到会话用户 temp。
     */
    public int modifyUserDo(User user, User temp) {
        String userId = temp.getUserId();
        // Only the editable profile fields are copied, so values such as ENABLED or INST_ID in
        // user are never written; a null profile field leaves its column unchanged.
        User change = new User();
        change.setUserId(userId);
        change.setUserCname(user.getUserCname());
        change.setDepartId(user.getDepartId());
        change.setMobile(user.getMobile());
        change.setTel(user.getTel());
        change.setEmail(user.getEmail());
        change.setMainPage(user.getMainPage());
        String password = user.getPassword();
        if (StringUtil.isNotBlank(password)) {
            // A rejected password returns 0 before anything is written.
            if (passwordHistoryService.isReusedPwd(userId, password)
                    || passwordHistoryService.pwdHistoryCountIsNotValid(userId, password)) {
                return 0;
            }
            // The password currently stored is added to history before it is replaced; it is read
            // again from the table rather than taken from temp.
            passwordHistoryService.addPwdHis(userId, userMapper.selectByPrimaryKey(userId).getPassword());
            change.setPassword(password);
            change.setLastModifyDate(DateUtil.getToday());
            change.setPasswordInited("N");
        }
        int count = userMapper.updateByPrimaryKeySelective(change);
        // temp is refreshed from the database after the update, so it also picks up the new
        // password and modification date.
        BeanUtil.copyProperties(userMapper.selectByPrimaryKey(userId), temp);
        return count;
    }
}
