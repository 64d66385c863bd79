/*
 * Builds the classic home page for the logged-in user. Before each request, the user's subsystem
 * list is added as JSON under subSystems. The main handler then either routes to the user's own
 * main-page template or fills the model before returning classicMain: licence notice, logo,
 * environment label, password state, portlets, my-task scripts, user flags and current bills.
 * Helpers work out the task panels from the value stack and script service, the password age
 * (locking the account once it has expired), the environment label and the bill list. Most values
 * come from JesConfig, with a default given at each call.
 */
package jes.ioc.web.c.bsys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jes.ioc.s.bsys.BillboardService;
import jes.ioc.s.bsys.ValueStackService;
import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.License;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.UserMapper;
import jes.subsystem.s.AuthorityService;
import jes.subsystem.s.ButtonService;
import jes.subsystem.s.JdbcSupportDAO;
import jes.subsystem.s.JesScriptService;
import jes.subsystem.s.MessagesSupport;
import jes.subsystem.s.SubSystemService;
import jes.subsystem.s.UserService;
import jes.tools.ObjectBuilder;
import jes.utils.CacheUtil;
import jes.utils.DateUtil;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("classicmain.do")
public class ClassicMainController {

    private static final Logger logger = Logger.getLogger(ClassicMainController.class);

    @Autowired
    private SubSystemService subSystemService;
    @Autowired
    private UserService userService ;
    @Autowired
    private SsMenuController ssMenuController;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private ButtonService buttonService;
    @Autowired
    private BillboardService billboardService;
    @Autowired
    private ValueStackService valueStackService;
    @Autowired
    private JesScriptService jesScriptService;


    /**
     * 获取我的子系统列表
     */
    @ModelAttribute("subSystems")
    public String initSubSystem(HttpServletRequest request) {
        // As a model attribute method it runs before each handler in this controller, so the list
        // is in the model even when main routes to a custom page.
        return StringUtil.jsonFromObject(subSystemService.getMySubsystemList());
    }



    @RequestMapping
    public String main(ModelMap mm) {

        //判断是否配置了个人主页面，有则按照配置的模板进行路由
        String mainPage = LoginManager.getLogin().getUser().getMainPage();
        // A user with a configured main page gets main/<mainPage> and none of the model values
        // built below, apart from subSystems.
        if (StringUtil.isEmpty(mainPage)) {
            String encryptListence = JesConfig.getConfigValue("JES_LISENCE");
            // The licence is parsed from the encrypted JES_LISENCE value on every request.
            License lisence = License.valueOf(encryptListence);
            if (!lisence.isCopyRight()) { //非CopyRight版本则显示试用信息
                // A negative offset counts as not yet expired: an offset of -15 shows a notice
                // that the licence expires in 15 days, but only when JES_SHOW_BANKNAME is Y. Zero
                // or more shows the expired notice regardless of that flag.
                if (DateUtil.getOffsetDays(lisence.getExpirationDate()) < 0) {
                    if ("Y".equals(JesConfig.getConfigValue("JES_SHOW_BANKNAME"))) {
                        mm.put("expirationDate", "<span style=\\'float:right;color:red;font-size:14px;\\'>"
                                + lisence.getUser() + "," + MessagesSupport.getMessage("jes.web.c.sys.MainController.nd", null, "您的", null)
                                + lisence.getMode() + MessagesSupport.getMessage("jes.web.c.sys.MainController.jy", null, "将于", null)
                                + Math.abs(DateUtil.getOffsetDays(lisence.getExpirationDate())) + MessagesSupport.getMessage("jes.web.c.sys.MainController.t", null, "天", null)
                                + "(" + lisence.getExpirationDate() + ")" + MessagesSupport.getMessage("jes.web.c.sys.MainController.hdq", null, "后到期", null) + "&nbsp;</span>");
                        mm.put("activation", "yes");
                    }
                } else {
                    mm.put("expirationDate", "<span style=\\'float:right;color:red;font-size:14px;\\'>"
                            + lisence.getUser() + "," + MessagesSupport.getMessage("jes.web.c.sys.MainController.nd", null, "您的", null)
                            + lisence.getMode() + MessagesSupport.getMessage("jes.web.c.sys.MainController.ydq", null, "已到期，请尽快激活以便使用", null) + "！&nbsp;</span>");
                    mm.put("activation", "no");
                }
            } else {
                if ("Y".equals(JesConfig.getConfigValue("JES_SHOW_BANKNAME"))) {
                    mm.put("expirationDate", "<span style=\\'float:right;color:#B3B3B3;font-size:14px;\\'>"
                            + MessagesSupport.getMessage("jes.web.c.sys.MainController.sqg", null, "授权给", null)
                            + "：" + lisence.getUser() + "&nbsp;</span>");
                }
            }
            //是否显示logo
            if ("Y".equals(JesConfig.getConfigValue("JES_LOGIN_LOGO"))) {
                mm.put("jesLogo", "getFile.html?ssId=BSYS&fileKey=main.jesLogo.image");
                // The logo size falls back to 40 by 30 both when configured values are missing and
                // when the logo switch is off.
                mm.put("jeslogoWidth", JesConfig.getConfigValue("JES_LOGIN_LOGO_WIDTH", 40L));
                mm.put("jeslogoHeight", JesConfig.getConfigValue("JES_LOGIN_LOGO_HEIGHT", 30L));
            } else {
                mm.put("jesLogo", "res/img/logo.png");
                mm.put("jeslogoWidth", 40);
                mm.put("jeslogoHeight", 30);
            }

            //显示发布公告的控件
            mm.put("isShowSendType", buttonService.getButtonByKey("BSYS", "main.billboard.sendtype").getExtJsSimpleScript());

            mm.put("JES_PAGE_EXPIRE", JesConfig.getConfigValue("JES_PAGE_EXPIRE", "120"));
            mm.put("envType", getEnvTypeString(JesConfig.getConfigValue("JES_ENV_TYPE")));
            mm.put("productName", JesConfig.getConfigValue("JES_PROCUCTNAME"));
            mm.put("passwordInited", LoginManager.getLogin().getUser().getPasswordInited());
            mm.put("lastIpAndDate", userService.getLastLoginIpAndDate());
            mm.put("isFirstLogin", LoginManager.getLogin().getUser().getIsFirstLogin());
            //以下添加过期处理
            mm.put("passwordExpire",JesConfig.getConfigValue("BSYS_PASSWORD_EXPIRE", "0"));
            // pwdExpireDays may lock the account as a side effect, so rendering this page can lock
            // the user.
            mm.put("pwdExpireDays", pwdExpireDays());
            //portlet显示
            mm.put("portlet", TextTemplateUtil.mergingByClassPath(
                    JesConfig.getConfigValue("JES_MAIN_PAGE_PORTLET_TEMPLATE", "vm/portlet/default.js"), mm));
            mm.put("tasks",tasks());
            mm.put("userId", LoginManager.getLogin().getUser().getUserId());
            mm.put("userCname", LoginManager.getLogin().getUser().getUserCname());
            // userRight and isBillboardAuthority are both true exactly when the user administers
            // no business subsystems.
            mm.put("userRight",LoginManager.getLogin().getUser().getBusAdminSs().size()<=0);
            mm.put("iconMax",JesConfig.getConfigValue("JES_ICON_MAX","showIcon"));
            mm.put("iconUpdate",JesConfig.getConfigValue("JES_ICON_UPADTE","showIcon"));
            mm.put("iconExit",JesConfig.getConfigValue("JES_ICON_EXIT","showIcon"));
            String third = JesConfig.getConfigValue("THIRD_PARTY_AUTH_MANAGER");
            mm.put("isBillboardAuthority",LoginManager.getLogin().getUser().getBusAdminSs().size() == 0);//如果不是业务管理员的话，才可以发布公告
            mm.put("perSession",
                    ("Y".equals(JesConfig.getConfigValue("JES_PERSION_SESSION_SHOW", "Y")))//是否显示会话信息
            );
            // Third-party authentication counts as off when the setting is empty or original; any
            // other value turns it on.
            if ("original".equals(third) || StringUtil.isEmpty(third)) {
                mm.put("isThird", false);
            } else {
                mm.put("isThird", true);
            }

            // Any failure while loading bills falls back to an empty JSON array with
            // billboardListShow false; otherwise billboardListShow is true only when the list is
            // empty.
            try{
                mm.put("billboardList",StringUtil.jsonFromObject(getBillboardList()));
                mm.put("billboardListShow",getBillboardList().size()<=0);
            }catch (Exception e){
                mm.put("billboardList","[]");
                mm.put("billboardListShow",false);
            }
            return "classicMain";
        } else {
            return "main/" + mainPage;
        }
    }

    /**
     * 对"我的任务"进行处理的一个方法
     */
    private List<String> tasks(){
        List<String> tasks = new ArrayList<String>();
        // The subsystem ids the user may access are read from a login attribute, and their order
        // decides which task panel loads first.
        List<String> ssIdByUserId = (List<String>) LoginManager.getLogin().getAttribute(
                "AUTH_USER_SSID"
        );
        // The id-to-name map is cached under BSYS and SS_ID_NAME_MAP, and is built from
        // jes_sub_system only when the cache has no value.
        final Map<String,String> ssIdNameMap = CacheUtil.getCacheValue(
                "BSYS", "SS_ID_NAME_MAP", new ObjectBuilder<Map<String, String>>() {
                    @Override
                    public Map<String, String> getObject() {
                        return JdbcSupportDAO.queryForValueMapBy2Column(
                                "SELECT SS_ID,SS_NAME FROM jes_sub_system", new Object[0]);
                    }
                });

        // Loads value-stack entries matching the HOMEPAGE.TASK pattern; only subsystems with a
        // HOMEPAGE.TASK.<ssId> entry get a task panel.
        ModelMap valueStack = valueStackService.valueStack("BSYS","HOMEPAGE.TASK%",false);
        boolean isFirst = true;
        for (String ssId : ssIdByUserId){
            if (!valueStack.containsKey("HOMEPAGE.TASK."+ssId))continue;//如果子系统没配置,则根本不展示
            Map<String,Object> map = new HashMap<String, Object>();
            // Without a cached map, the raw ssId is shown as the name.
            map.put("ssName", ssIdNameMap!=null?ssIdNameMap.get(ssId): ssId);
            map.put("ssId", ssId);
            // Only the first shown subsystem gets isLoad true. For ids A, B and C where A has no
            // entry, B loads at once and C waits.
            if (isFirst){//只有第一个立即加载
                map.put("isLoad", true);
                isFirst = false;
            }else {
                map.put("isLoad", false);
            }
            // A script stored for MYTASK, this subsystem and MAIN_VIEW replaces the default
            // template. Only the default is merged with this panel's map of ssName, ssId and
            // isLoad; the stored script is used as it is.
            String tempJs = jesScriptService.getScriptContent("MYTASK", ssId, "MAIN_VIEW");
            if (StringUtil.isEmpty(tempJs)){//如果数据库中没有该模板的配置，则使用缺省模板
                tasks.add(TextTemplateUtil.mergingByClassPath("/vm/bsys/myTaskList.js",map));
            }else {
                tasks.add(tempJs);
            }
        }
        return tasks;
    }

    /*
        密码过期计算方法
         */
    private int pwdExpireDays() {
        String passwordExpire = JesConfig.getConfigValue("BSYS_PASSWORD_EXPIRE", "0");
        String date = LoginManager.getLogin().getUser().getLastModifyDate();
        // -1 marks an unknown last-change date, which keeps the result below zero for any
        // non-negative limit.
        int days = -1;//日期未维护情况下，不处理。
        if (!StringUtil.isEmpty(date)) {
            //计算日期差
            days = DateUtil.getOffsetDays(date);
        }

        //进行比对处理
        int pwdExpire = Integer.parseInt(passwordExpire);

        // Example: with a limit of 90 and an offset of 95, 95 - 90 = 5 >= 0, so the user is locked
        // with reason 03 and 5 is returned. With an offset of 30 the result is -60 and nothing
        // changes. A limit of 0 never locks, and a non-numeric limit makes the parse above throw
        // NumberFormatException.
        if(pwdExpire>0 && days-pwdExpire>=0){//过期了,加锁就OK；有效天数为0时不限期
            User u = userMapper.selectByPrimaryKey(LoginManager.getLogin().getUser().getUserId());
            u.setUserLockedReson("03");//将用户锁了
            userMapper.updateChangeUserLocked(u);
        }

        // main puts this value in the model as pwdExpireDays, where zero or more means expired.
        return days-pwdExpire;
    }

    private Object getEnvTypeString(String configValue) {
        // null or PRODUCT shows no label, DEV and TEST get a bracketed localized label, and any
        // other value is shown unchanged.
        if (null == configValue || "PRODUCT".equals(configValue)) {
            return "";
        } else if ("DEV".equals(configValue)) {
            return "[" + MessagesSupport.getMessage("jes.web.c.sys.MainController.kfhj", null, "开发环境", null) + "]";
        } else if ("TEST".equals(configValue)) {
            return "[" + MessagesSupport.getMessage("jes.web.c.sys.MainController.cshj", null, "测试环境", null) + "]";
        }
        return configValue;
    }

    private List<HashMap<String, String>> getBillboardList() {
        // main calls this twice per page load, so the bill query runs twice.
        return billboardService.billboardList(
                LoginManager.getLogin().getUser().getUserId(),DateUtil.getNowTime());
    }

}
