/*
 * Spring service for the welcome page. It builds the license banner and activation flag from
 * configuration, checks whether the logged-in user's password has expired and locks the account
 * when it has, maps the environment setting to a label, and moves a pending jump target from a
 * cookie into the page model. Message text comes from MessagesSupport, with the given defaults.
 */
package jes.ioc.s.main;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.JumpUtil;
import jes.pub.runtime.License;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.UserMapper;
import jes.subsystem.s.MessagesSupport;
import jes.tools.ThreeValues;
import jes.tools.TwoValues;
import jes.utils.DateUtil;
import jes.utils.SSOHelper;
import jes.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 欢迎界面服务功能
 *
 */
@Service
public class MainPageService {

	/**
	 * Name of the cookie that doJump reads and then clears.
	 */
	public static final String JUMP_URL = "jumpUrl";
	
	@Autowired
	private UserMapper userMapper;
	
	/**
	 * 获取license信息
	 * @return
	 */
	public TwoValues<String, String> getLicenseInfo() {
		//获取license中的用户信息
		String encryptLicense = JesConfig.getConfigValue("JES_LISENCE");
		// The license is decoded from the JES_LISENCE config value on every call.
		License license = License.valueOf(encryptLicense);
		String msg = "";
		String activation = "yes";
		// Three outcomes: a licensed copy that has not expired shows remaining days only when
		// JES_SHOW_BANKNAME is "Y"; an expired one always shows the warning and sets activation to
		// "no"; otherwise only the licensee name is shown, and only when the flag is "Y".
		if(!license.isCopyRight()){//存在授权信息
			if(DateUtil.getOffsetDays(license.getExpirationDate())<0){//未到期
				if("Y".equals(JesConfig.getConfigValue("JES_SHOW_BANKNAME"))){
					// getOffsetDays is negative before expiry, so Math.abs turns an offset of -15
					// into "15" days remaining. The markup contains backslash-escaped single
					// quotes.
					msg = "<p style=\\'float:right;color:red;font-size:14px;\\'>"+license.getUser()+","+MessagesSupport.getMessage("jes.web.c.sys.MainController.nd",null, "您的", null)+license.getMode()+MessagesSupport.getMessage("jes.web.c.sys.MainController.jy",null, "将于", null)+Math.abs(DateUtil.getOffsetDays(license.getExpirationDate()))+MessagesSupport.getMessage("jes.web.c.sys.MainController.t",null, "天", null)+"("+license.getExpirationDate()+")"+MessagesSupport.getMessage("jes.web.c.sys.MainController.hdq",null, "后到期", null)+"&nbsp;</p>";
					activation = "yes";
				}
			}else{
				msg = "<p style=\\'float:right;color:red;font-size:14px;\\'>"+license.getUser()+","+MessagesSupport.getMessage("jes.web.c.sys.MainController.nd",null, "您的", null)+license.getMode()+MessagesSupport.getMessage("jes.web.c.sys.MainController.ydq",null, "已到期，请尽快激活以便使用", null)+"！&nbsp;</p>";
				activation = "no";
			}
		}else{
			if("Y".equals(JesConfig.getConfigValue("JES_SHOW_BANKNAME"))){
				msg = "<p style=\\'float:right;color:#B3B3B3;font-size:14px;\\'>"+MessagesSupport.getMessage("jes.web.c.sys.MainController.sqg",null, null)+"："+license.getUser()+"&nbsp;</p>";
			}
		}
		return new TwoValues<String, String>(msg,activation);
	}
	
	/**
	 * 判断密码是否过期
	 * @return 距修改密码的天数减去有效天数：负数 未到期；0或正数 已到期，有效天数大于0时用户被锁定
	 */
    public int pwdExpireDays(String passwordExpire) {
		// getOffsetDays yields the days elapsed since the last password change, and a missing date
		// leaves days at -1.
		String date = LoginManager.getLogin().getUser().getLastModifyDate();
		int days = -1;
		if(!StringUtil.isEmpty(date)){
			days = DateUtil.getOffsetDays(date);
		}
		// Throws NumberFormatException if passwordExpire is not an integer.
		int pwdExpire = Integer.parseInt(passwordExpire);
		//密码到期  状态设置为锁定；有效天数为0时不限期
		if( pwdExpire > 0 && (days - pwdExpire) >= 0 ){
			User u = userMapper.selectByPrimaryKey(LoginManager.getLogin().getUser().getUserId());
			u.setUserLockedReson("03");
			userMapper.updateByPrimaryKeySelective(u);
		}
		return days - pwdExpire;
	}

    /**
	 * 返回环境中文描述
	 * @return
	 */
	public Object getEnvTypeString(String configValue) {
		// Null and PRODUCT yield an empty label, DEV and TEST a bracketed label, and any other
		// value is returned unchanged.
		if (null == configValue || "PRODUCT".equals(configValue)){
			return "";
		}
		if("DEV".equals(configValue)){
			return "[" + MessagesSupport.getMessage("jes.web.c.sys.MainController.kfhj",null, "开发环境", null)+ "]";
		}
		if("TEST".equals(configValue)){
			return "[" + MessagesSupport.getMessage("jes.web.c.sys.MainController.cshj",null, "测试环境", null)+ "]";
		}
		return configValue;
	}
	
	/**
	 * 处理登录跳转
	 * @param mm
	 * @param request
	 * @param response
	 */
	public void doJump(Map<String,Object> mm, HttpServletRequest request, HttpServletResponse response){
		String jumpUrl = SSOHelper.getCookieValue(request, JUMP_URL);
		// The cookie is cleared before it is used, so a stored jump target is applied at most
		// once.
		SSOHelper.clearCookie(response, JUMP_URL);
		if (StringUtil.isNotBlank(jumpUrl)) {
			// The stored value is split into subsystem id, URL and text, which go into the model
			// only when the cookie was non-blank.
			ThreeValues<String,String,String> ssIdAndUrl = JumpUtil.getJumpUrl(jumpUrl);
			mm.put("jumpSsId",ssIdAndUrl.getV1());
			mm.put("jumpUrl",ssIdAndUrl.getV2());
			mm.put("jumpText",ssIdAndUrl.getV3());
		}
	}
	
}
