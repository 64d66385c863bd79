/*
 * Renders the main page after login. For the user name admin with product name "startup", main
 * redirects to initdb.do. A user with a personal mainPage gets the view main/<mainPage>. Everyone
 * else gets a model filled with license, password-expiry, logo, branding, third-party auth, menu
 * and phone-validation settings, then MainPageService.doJump and the main view. jump stores a
 * function URL in a cookie before redirecting to login.html.
 */
package jes.ioc.web.c.main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jes.ioc.s.main.MainPageService;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.LoginManager;
import jes.subsystem.s.MessagesSupport;
import jes.subsystem.s.SubSystemService;
import jes.subsystem.s.UserService;
import jes.tools.TwoValues;
import jes.utils.SSOHelper;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class MainController {

	private static final Logger logger = Logger.getLogger(MainController.class);

	@Autowired
	private SubSystemService subSystemService;
	@Autowired
	private UserService userService;

	@Autowired
	private MainPageService mainPageService;

	@RequestMapping("main.do")
	public String main(ModelMap mm, HttpServletRequest request, HttpServletResponse response) {
		// Requires a logged-in user; getLogin() and getUser() are dereferenced without null
		// checks.
		String userName = LoginManager.getLogin().getUser().getUserName();
		if ("admin".equals(userName) && "startup".equals(JesConfig.getConfigValue("JES_PROCUCTNAME", ""))) {
			return "redirect:initdb.do";
		}
		String mainPage = LoginManager.getLogin().getUser().getMainPage();
		if (StringUtil.isEmpty(mainPage)) {// 用户未自定义主页，取用全局主页
			TwoValues<String, String> licenseInfo = mainPageService.getLicenseInfo();
			mm.put("expirationDate", licenseInfo.getV1());
			mm.put("activation", licenseInfo.getV2());
			// 密码过期时间
			String passwordExpire = JesConfig.getConfigValue("BSYS_PASSWORD_EXPIRE", "0");
			mm.put("passwordExpire", passwordExpire);
			// 密码过期相关对象
			mm.put("isFirstLogin", LoginManager.getLogin().getUser().getIsFirstLogin());
			mm.put("passwordInited", LoginManager.getLogin().getUser().getPasswordInited());
			// Expiry days are computed from the same BSYS_PASSWORD_EXPIRE string (default "0")
			// that is passed to the page.
			mm.put("pwdExpireDays", mainPageService.pwdExpireDays(passwordExpire));
			mm.put("lastIpAndDate", userService.getLastLoginIpAndDate());// 用户最后一次登录的IP和时间
			mm.put("JES_PAGE_EXPIRE", JesConfig.getConfigValue("JES_PAGE_EXPIRE", "120"));// 分钟
			mm.put("userId", LoginManager.getLogin().getUser().getUserId());
			mm.put("userCname", LoginManager.getLogin().getUser().getUserCname());
			mm.put("jesLogo", "res/img/logo.png");
			// The default logo is 50x45; with JES_LOGIN_LOGO=Y the image comes from getFile.html
			// and its size from config as Long values, default 40x30.
			mm.put("jeslogoWidth", 50);
			mm.put("jeslogoHeight", 45);
			if ("Y".equals(JesConfig.getConfigValue("JES_LOGIN_LOGO"))) {
				mm.put("jesLogo", "getFile.html?ssId=BSYS&fileKey=main.jesLogo.image");
				mm.put("jeslogoWidth", JesConfig.getConfigValue("JES_LOGIN_LOGO_WIDTH", 40L));
				mm.put("jeslogoHeight", JesConfig.getConfigValue("JES_LOGIN_LOGO_HEIGHT", 30L));
			}
			// 产品名称
			mm.put("productName", JesConfig.getConfigValue("JES_PROCUCTNAME"));
			// 环境
			mm.put("envType", mainPageService.getEnvTypeString(JesConfig.getConfigValue("JES_ENV_TYPE")));
			// 是否配置了第三方验证
			String third = JesConfig.getConfigValue("THIRD_PARTY_AUTH_MANAGER");
			// isThird is false when THIRD_PARTY_AUTH_MANAGER is empty or "original", true for any
			// other value.
			if ("original".equals(third) || StringUtil.isEmpty(third)) {
				mm.put("isThird", false);
			} else {
				mm.put("isThird", true);
			}
			// 主菜单
			mm.put("menus", getMenus());

			// 默认 8 tab
			mm.put("maxPageTabs", JesConfig.getConfigValue("MAIN_MAX_PAGE_TABS", "8"));
			// 固定电话号码的正则表达式
			mm.put("userTelRegex", JesConfig.getConfigValue("USER_TEL_REGEX", "^(0(10|2[1-3]|[3-9]\\d{2}))?[1-9]\\d{6,7}$"));
			// A non-blank config text wins; otherwise the localized message is used, with the
			// built-in text as fallback.
			mm.put("userTelRegexText",
					StringUtil.isBlank(JesConfig.getConfigValue("USER_TEL_REGEX_TEXT")) ? MessagesSupport.getMessage("jes.WebContent.res.js.app.main.gsw", null, "格式为 XXXX-XXXXXXX", null) : JesConfig.getConfigValue("USER_TEL_REGEX_TEXT"));
			// 手机号码的正则表达式
			mm.put("userMobileRegex", JesConfig.getConfigValue("USER_MOBILE_REGEX", "^(1)\\d{10}$"));
			mm.put("userMobileRegexText", StringUtil.isBlank(JesConfig.getConfigValue("USER_MOBILE_REGEX_TEXT")) ? MessagesSupport.getMessage("jes.WebContent.res.js.app.main.qsrzqddhhm", null, "请输入正确的电话号码", null) : JesConfig.getConfigValue("USER_MOBILE_REGEX_TEXT"));
			// Runs last, after the model is complete.
			mainPageService.doJump(mm, request, response);
			return "main";
		} else {
			// A custom main page skips all model setup above, including doJump.
			return "main/" + mainPage;
		}
	}

	private String getMenus() {
		Map<String, Object> map = new HashMap<String, Object>();
		List<HashMap<String, Object>> subsystemList = subSystemService.getMySubsystemList();
		map.put("subSystems", subsystemList);
		// Merges the current user's subsystem list, under the key subSystems, into the classpath
		// template vm/main/menu.vm and returns the resulting text.
		return TextTemplateUtil.mergingByClassPath("vm/main/menu.vm", map);
	}

	@RequestMapping(value = "/jump.html", method = RequestMethod.GET)
	public String jump(@RequestParam("f") String functionUrl, HttpServletResponse response) {
		// The function URL is kept in an HttpOnly cookie named by MainPageService.JUMP_URL across
		// the redirect to login.html.
		SSOHelper.setCookieHttpOnly(response, new Cookie(MainPageService.JUMP_URL, functionUrl));
		return "redirect:login.html";
	}
}
