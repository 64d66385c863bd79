/*
 * Handles login, logoff and login-id checks for the web app, plus a recovery path for setting up
 * the database connection. A POST to login.html validates the bound AuthorizationData and
 * authenticates through UserService. On success it hands off to LoginService.doAfterLogin and the
 * configured home page; on failure it builds an error message and forwards back to the login page.
 * When authentication throws for the user id admin, the session gets INITDATASOURCE_RIGHT and the
 * initDataSource view is shown, and the test and save handlers require that attribute. Registered
 * login ids live either in the database through LoginRegMapper or in LoginService's static set, as
 * BSYS_LOGIN_INDB selects, and logoff and the id check both follow that switch.
 */
package jes.ioc.web.c.main;

import com.alibaba.druid.pool.DruidDataSource;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;
import javax.validation.Valid;

import jes.ioc.s.sys.SystemConfigService;
import jes.pub.entity.LoginReg;
import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.Login;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.LoginRegMapper;
import jes.subsystem.s.LoginService;
import jes.subsystem.s.MessagesSupport;
import jes.subsystem.s.UserService;
import jes.sys.filter.UserRoleFilter;
import jes.tools.AuthorizationData;
import jes.tools.DataSourceConfig;
import jes.tools.JesDataSourceWrapper;
import jes.tools.JesDatasourceFactory;
import jes.utils.BeanUtil;
import jes.utils.BrowserUtil;
import jes.utils.EncryptUtil;
import jes.utils.JndiUtil;
import jes.utils.SSOHelper;
import jes.utils.StringUtil;
import jes.utils.UrlHelper;
import jes.utils.third.DESEncrypter;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ResponseStatusException;

@Controller
public class LoginController {

	private static final Logger logger = Logger.getLogger(LoginController.class);

	/**
	 * Plain-text bodies returned by initDataSourceTest: this one when a connection opens,
	 * INITDATASOURCE_FAILED on any exception.
	 */
	public static final String INITDATASOURCE_SUCCESS = "success";

	public static final String INITDATASOURCE_FAILED = "failed";

	/**
	 * Body returned by checkLoginId for an unregistered id; a registered id gets an encrypted
	 * token instead.
	 */
	private final static String FALSE="false";

	/** 会话属性：登录时因数据库异常而被转到数据源设置页的admin，才可以测试和保存数据源 */
	private static final String INITDATASOURCE_RIGHT = "INITDATASOURCE_RIGHT";

	@Autowired
	private UserService userService;

	/**
	 * The live pool; initDataSourceSave picks how to apply new settings by testing whether this is
	 * a JesDataSourceWrapper or a DruidDataSource.
	 */
	@Autowired
	private DataSource dataSource;

	@Autowired
	private LoginRegMapper loginRegMapper;

	@Autowired
	private LoginService loginService;

	@Autowired
	private SystemConfigService systemConfigService;

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String indexPage() {
		return "redirect:index.jsp";
	}

	@RequestMapping(value = "login.html", method = RequestMethod.GET)
	public String loginPage() {
		return "login";
	}

	/**
	 * Serves the "forward:login.html?error=" results of login; a forward keeps the POST method,
	 * and the params condition makes this mapping more specific than the POST handler.
	 */
	@RequestMapping(value = "login.html", params = "error")
	public String loginError() {
		return "login";
	}

	@RequestMapping(value = "exit.do", method = RequestMethod.GET)
	public String doLoginoff(ModelMap model, HttpSession mySession, HttpServletRequest request, HttpServletResponse response) {
		Login login = LoginManager.getLogin();
		// Removes the login record from the store BSYS_LOGIN_INDB selects: database rows for this
		// user and client IP when Y, otherwise the in-memory id.
		if (login != null) {
			if(StringUtil.isY(JesConfig.getConfigValue("BSYS_LOGIN_INDB", "N"))) {
				try {
					loginRegMapper.deleteByUserIp(login.getUserId(), login.getClientIp());
				} catch (BeansException e) {
					// The failure is only logged, so logoff still goes on to the audit log and
					// session invalidation.
					logger.error("没能正常删除登录信息  loginId=" + login.getLoginId(), e);
				}
			}
			else {
				LoginService.removeLoginId(login.getLoginId());
			}
		}
		
		if (login != null && login.getUser() != null) {
			loginService.logOffAuditLog(login.getUser());
		}
		mySession.invalidate();
		model.addAttribute(new AuthorizationData());
		// Blanks the loginId cookie so the browser no longer presents the old id.
		SSOHelper.setCookie(response, "loginId", "");
		return "redirect:login.html";
	}

	@RequestMapping(value = "/testLoginId.html", method = RequestMethod.GET)
	@ResponseBody
	public String checkLoginId(@RequestParam("loginId") String loginId, @RequestParam("seed") String seed) {
		// Uses the same store switch as logoff; a registered id is answered with
		// checkResult(seed), an unknown one with "false".
		if(StringUtil.isY(JesConfig.getConfigValue("BSYS_LOGIN_INDB", "N"))) {
			LoginReg lr=loginRegMapper.selectByPrimaryKey(loginId);
			if(lr!=null){
				return checkResult(seed);
			}
			return FALSE;
		}
		return LoginService.hasLogin(loginId) ? checkResult(seed) : FALSE;
	}

	private String checkResult(String seed) {
		// The answer is tied to the caller's seed, e.g. seed 42 yields the DES encryption of
		// "true.42".
		return DESEncrypter.encrypt("true." + seed);
	}

	@RequestMapping("login4sso.html")
	public String login4sso(AuthorizationData ad, BindingResult result, ModelMap model, HttpServletRequest request, HttpServletResponse response) {
		// A fresh BindException carries no field errors, so bean validation never blocks this
		// path; the request is attached to ad before login runs.
		ad.setRequest(request);
		return login(ad, new BindException(ad, "sso-login"), model, request, response);
	}

	@RequestMapping(value = "login.html", method = RequestMethod.POST)
	public String login(@Valid AuthorizationData ad, BindingResult result, ModelMap model, HttpServletRequest request, HttpServletResponse response) {

		if (UserRoleFilter.isOutterRequest(request, response)) {
			return null;
		}

		HttpSession session = request.getSession();

		// 是否强制使会话无效？
		if ("Y".equals(JesConfig.getConfigValue("JES_LOGIN_INVALIDE_SESSION", "N"))) {
			session.invalidate();
			session = request.getSession(true);
		}
		// The default home is redirect:classicmain.do for IE 6 to 8 and redirect:main.do
		// otherwise; JES_HOME_PAGE overrides both.
		ad.setFowardUrl(JesConfig.getConfigValue("JES_HOME_PAGE", BrowserUtil.isIE678(request) ? "redirect:classicmain.do" : "redirect:main.do"));
		StringBuilder errorMsg = new StringBuilder();
		// Each field error's default message is suffixed with "！" and all are joined into one
		// errorMsg.
		if (result != null && result.hasErrors()) {
			logger.warn(result.getFieldErrors());
			for (FieldError error : result.getFieldErrors()) {
				errorMsg.append(error.getDefaultMessage()).append("！");
			}
			request.setAttribute("errorMsg", errorMsg.toString());
			return "forward:login.html?error=";
		}
		Login login = null;
		//用户认证
		try {
			login = userService.checkAuth(ad);
		} catch (Exception e) {
			logger.error("login(AuthorizationData, BindingResult, ModelMap, HttpServletRequest)", e);
			// Any exception from checkAuth lands here; for admin the session gains
			// INITDATASOURCE_RIGHT and the setup page is filled by SystemConfigService, others get
			// the generic error.
			if ("admin".equals(ad.getUserId())) {
				session.setAttribute(INITDATASOURCE_RIGHT, Boolean.TRUE);
				systemConfigService.setDataInfo(model);
				return "initDataSource";
			}
			request.setAttribute("errorMsg", MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.sjkyc", null) + "！");
			return "forward:login.html?error=";
		}
		// 登陆成功
		if (login.isLogined()) {
			// With BSYS_FORCE_LOGOFF set and the user already online, login still completes, but
			// the forcedLogout view is shown instead of redirecting.
			if (StringUtil.isY(JesConfig.getConfigValue("BSYS_FORCE_LOGOFF", "N")) && loginService.compareUserIsOnline(ad.getUserId())) {
				return forcedLogout(ad, model, request, response, login);
			}
			loginService.doAfterLogin(request, response, login);
			return ad.getFowardUrl();
		}
		// 认证失败
		User user = login.getUser();
		// Failure reasons are tested in this order: third-party info, missing user, disabled,
		// deleted, locked, then wrong password; only the first match is reported.
		if (null != login.getAttribute("THIRD_PARTY_AUTH_INFO")) {
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.sfyzsb", null) + ":" + login.getAttribute("THIRD_PARTY_AUTH_INFO"));
		} else if (null == user) {
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhbcz", null) + "！");
		} else if ("N".equals(user.getEnabled())) {
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhwqy", null) + "！");
		} else if ("Y".equals(user.getIsDelete())) {
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhbsc", null) + "！");
		} else if ("Y".equals(user.getIsUserLocked())) {
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhbsd", null) + "！");
		} else {
			// Remaining tries = BSYS_INVALID_PASSWORD_TIMES (default 5000) minus the count
			// returned here, e.g. limit 5 and count 3 reports 2; exactly 0 reports the locked
			// message; a non-numeric setting throws NumberFormatException.
			int wPwdCount = userService.changeWrongPwdCount(user);
			String invalidPasswordTimes = JesConfig.getConfigValue("BSYS_INVALID_PASSWORD_TIMES", "5000");
			String info = Integer.parseInt(invalidPasswordTimes) - wPwdCount == 0 ? MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhbsd", null) + "！" : MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.hksr", null) + (Integer.parseInt(invalidPasswordTimes) - wPwdCount) + MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.cgyhsd", null);
			errorMsg.append(MessagesSupport.getLoggerMessage("jes.web.c.sys.LoginController.yhmmbpp", null) + "，" + info);
		}
		// Logged for every failure branch, with user possibly null when the account was not found.
		userService.addUserLoginFailLog(user, errorMsg.toString(), SSOHelper.getRemoteAddr(request));
		request.setAttribute("errorMsg", errorMsg);
		return "forward:login.html?error=";
	}

	private String forcedLogout(AuthorizationData ad, ModelMap model, HttpServletRequest request, HttpServletResponse response, Login login) {
		loginService.doAfterLogin(request, response, login);
		String fowardUrl = ad.getFowardUrl();
		// "redirect:main.do" becomes "main.do" for the mainUrl model attribute.
		if (fowardUrl.startsWith("redirect:")) {
			fowardUrl = fowardUrl.split(":")[1];
		}
		model.addAttribute("mainUrl", fowardUrl);
		return "forcedLogout";
	}
	
	
	@RequestMapping("logOutBySelf.ajax")
	@ResponseBody
	public void logOutBySelf() {
		// Under BSYS_FORCE_LOGOFF, drops every in-memory id whose user part (element 0 of
		// parseLoginId) matches the current user, then re-adds the current login's id, leaving it
		// the only registered one.
		if (StringUtil.isY(JesConfig.getConfigValue("BSYS_FORCE_LOGOFF", "N"))) {
			HashSet<String> loginIds = LoginService.getAllLoginId();
			for (String loginId : loginIds) {
				String[] loginIdParts = Login.parseLoginId(loginId);
				if (LoginManager.getUserId().equals(loginIdParts[0])) {
					LoginService.removeLoginId(loginId);
				}
			}
			LoginService.addLoginId(LoginManager.getLogin().getLoginId());
		}

	}


	/**
	 * 测试数据库连接数据是否正确
	 * 
	 * @param driverClassName
	 *            JDBC驱动类名字
	 * @param url
	 *            JDBC的连接地址
	 * @param user
	 *            数据库用户名
	 * @param password
	 *            数据库密码
	 * @param jndi 
	 * @return 如果测试成功，返回<code>success</code>,否则返回<code>failed</code>；会话没有设置数据源的权限时为403.
	 */
	@RequestMapping(value="/initDataSourceTest.html",method=RequestMethod.POST)
	@ResponseBody
	public String initDataSourceTest(@RequestParam("driverClassName") String driverClassName, @RequestParam("url") String url, @RequestParam("user") String user, @RequestParam("password") String password, @RequestParam("jndi") String jndi, HttpSession session) {
		// Answers 403 unless this session came through the admin failure path in login.
		checkInitDataSourceRight(session);
		Connection cn = null;
		try {
			if(StringUtil.isEmpty(jndi)){
				// The first forName loads without initializing, and asSubclass throws unless the
				// class implements java.sql.Driver, so the initializing forName runs only for
				// driver classes.
				Class.forName(driverClassName, false, LoginController.class.getClassLoader()).asSubclass(Driver.class);
				Class.forName(driverClassName);
				cn = DriverManager.getConnection(JesDatasourceFactory.url4spy(url), user, password);
			}else{
				// With a JNDI name the driver, url and credentials are ignored.
				cn=JndiUtil.getDataSource(jndi).getConnection();
			}
		} catch (Exception e) {
			logger.error("配置数据库连接参数时出现的异常：", e);
			return INITDATASOURCE_FAILED;
		} finally {
			if (cn != null) {
				try {
					cn.close();
				} catch (SQLException e) {
					logger.error("关闭数据库连接参数时出现的异常：", e);
				}
			}
		}
		return INITDATASOURCE_SUCCESS;
	}

	/**
	 * 将数据库连接参数写入文件<code>jdbc.properties</code>中。
	 * @param driverClassName 数据库驱动类的全名
	 * @param url 数据库连接URL
	 * @param username 数据库连接用户名
	 * @param password  数据库连接密码
	 * @param maxIdle 数据库连接池配置参数
	 * @param maxActive 数据库连接池配置参数
	 * @return  重定向到登录页面；会话没有设置数据源的权限时为403，驱动类不是JDBC驱动、连接池重启或写文件失败时抛出异常
	 */
	@RequestMapping(value="/initDataSourceSave.html",method=RequestMethod.POST)
	public String initDataSourceSave(@RequestParam("driverClassName") String driverClassName, @RequestParam("url") String url, @RequestParam("user") String username, @RequestParam("password") String password, @RequestParam("maxIdle") int maxIdle, @RequestParam("maxActive") int maxActive, @RequestParam("jndi") String jndi, HttpSession session) throws ClassNotFoundException {
		checkInitDataSourceRight(session);
		JesDatasourceFactory factory=new JesDatasourceFactory();
		if(StringUtil.isEmpty(jndi)){
			// Same driver check as in initDataSourceTest, but here ClassNotFoundException or
			// ClassCastException reaches the caller.
			Class.forName(driverClassName, false, LoginController.class.getClassLoader()).asSubclass(Driver.class);
			BeanUtil.copyProperties(new DataSourceConfig(driverClassName, url, username, password, maxIdle, maxActive), factory);
			factory.setProperties(new HashMap<>());
		}else{
			factory.setJndi(jndi);
		}
		
		// A JesDataSourceWrapper leads to factory.getInstance(); a DruidDataSource gets the fields
		// copied (not for JNDI) and is restarted; any other type is left as is and only the file
		// changes.
		if (dataSource instanceof JesDataSourceWrapper) {
			factory.getInstance();
		} else if (dataSource instanceof DruidDataSource) {
			if(StringUtil.isEmpty(jndi)){
				BeanUtil.copyProperties(new DataSourceConfig(driverClassName, url, username, password, maxIdle, maxActive), dataSource);
			}
			try {
				((DruidDataSource) dataSource).restart();
			} catch (SQLException e) {
				logger.error("",e);
				throw new IllegalStateException(e);
			}
		}

		// The file is found on the classpath and overwritten at its URL-decoded path (so %20
		// becomes a space), which requires it to be a plain file on disk.
		URL path = LoginController.class.getResource("/jdbc.properties");
		InputStream is = null;
		OutputStream fos = null;
		try {
			is = path.openStream();
			Properties prop = new Properties();
			prop.load(is);
			// Keys not set here keep their loaded values; url, username and password go through
			// EncryptUtil.encrypt, the rest are stored as plain text.
			prop.setProperty("jdbc.driverClassName", driverClassName);
			prop.setProperty("jdbc.url", EncryptUtil.encrypt(url));
			prop.setProperty("jdbc.username", EncryptUtil.encrypt(username));
			prop.setProperty("jdbc.password", EncryptUtil.encrypt(password));
			prop.setProperty("ds.maxIdle", Integer.toString(maxIdle));
			prop.setProperty("ds.maxActive", Integer.toString(maxActive));
			prop.setProperty("jndi", jndi);
			fos = new FileOutputStream(URLDecoder.decode(path.getFile(), "UTF-8"));
			prop.store(fos, "owl init datasource.");
		} catch (FileNotFoundException e) {
			logger.error("initDataSourceSave(String, String, String, String, int, int)", e);
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			logger.error("initDataSourceSave(String, String, String, String, int, int)", e);
			throw new UncheckedIOException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.error("initDataSourceSave(String, String, String, String, int, int)", e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error("initDataSourceSave(String, String, String, String, int, int)", e);
				}
			}
		}
		return "redirect:login.html";
	}

	private static void checkInitDataSourceRight(HttpSession session) {
		// Any non-null value of the attribute grants access.
		if (session.getAttribute(INITDATASOURCE_RIGHT) == null) {
			throw new ResponseStatusException(HttpStatus.FORBIDDEN);
		}
	}
	
	@RequestMapping(value = "getMyUrl.html", method = RequestMethod.GET)
	public void getMyUrl(HttpServletResponse response,HttpServletRequest request) {
		//根据URL文件格式在response中加入必要的header
        response.setContentType("application/octet-stream");
		try {
			// Sends an Internet Shortcut file named from JES_PROCUCTNAME (URL-encoded, default
			// "jes") plus ".url", whose URL line is the web app's full path taken from the request
			// URL.
			response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(JesConfig.getConfigValue("JES_PROCUCTNAME", "jes"),"UTF-8") + ".url");
            PrintWriter o = response.getWriter();
            o.println("[InternetShortcut]" );
            o.println("URL="+UrlHelper.getWebAppfullPath(request.getRequestURL().toString()));
            response.flushBuffer();
        } catch (IOException e) {
        }
	}
}
