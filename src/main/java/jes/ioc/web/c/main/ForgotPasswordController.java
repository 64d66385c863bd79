/*
 * Handles password administration: it renders the management page from a Velocity template, takes
 * a user's reset request, lets an administrator initialise a password, and lists users for that
 * screen. A reset request only moves the user's PasswordInited flag from N to Q. Initialisation is
 * a separate call to the user service.
 */
package jes.ioc.web.c.main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jes.pub.entity.User;
import jes.pub.runtime.dao.SysSpringJdbcDAO;
import jes.subsystem.s.UserService;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 密码管理控制层
 * 修改密码，忘记密码
 *
 */
@Controller
public class ForgotPasswordController {

	@Autowired
	private UserService userService;
	
	@Autowired
	private SysSpringJdbcDAO sysSpringJdbcDAO;
	
	/**
	 * 导航到密码管理页面
	 * @param map
	 * @return
	 */
	@RequestMapping(value="passwordManager.do",params="f=BSYS.0402")
	public String passwordManagerView(ModelMap map){
		// The template is merged with the model map itself. Its output is stored back in that map
		// under jsContent for the nojsp4jsDownload view.
		map.put("jsContent", TextTemplateUtil.mergingByClassPath("vm/main/passwordManager.vm", map));
		return "nojsp4jsDownload";
	}
	/**
	 * 用户申请初始化密码修改
	 * @param userId
	 * @param mobile
	 * @return
	 */
	@RequestMapping(value="applyRepeatPassword.html",method=RequestMethod.POST)
	@ResponseBody
	public String rePassword(@RequestParam("userId")String userId
			,@RequestParam("mobile")String mobile){
		User u = userService.selectByPrimaryKey(userId);
		if(u!=null){
			// The given mobile must equal the stored one, except that a blank given number and a
			// blank stored number count as a match.
			if(!mobile.equals(u.getMobile())&&!(StringUtil.isBlank(mobile)&&StringUtil.isBlank(u.getMobile()))){//手机号码不同
				return "failed";
			}
				
			String pi = u.getPasswordInited();
			//重置密码
			if("N".equals(pi) ){
				u.setPasswordInited("Q");
				userService.updateByPrimaryKey(u);
				return "success"; //"申请初始化密码的操作成功";
			}else if("Q".equals(pi)){
				return "appling"; //"已经申请了初始化密码修改，等待管理员审核";
			}else{
				return "applied"; //"已经完成初始化密码修改";
			}	
		}else{
			return "notExist";//用户不存在
		}
	}
	
	
	/**
	 * 初始化用户密码
	 * @param userId
	 * @return
	 */
	@RequestMapping(value="changePasswordInited.ajax",params="f=BSYS.0402.edit")
	@ResponseBody
	public String passwordInited(@RequestParam("userId")String userId){
		// Whatever initPassword returns is sent to the client in its string form.
		return userService.initPassword(userId)+"";
	}
	/**
	 * 获取所有用户信息
	 * @return
	 */
	@RequestMapping(value="getUserByPasswordInited.ajax",params="f=BSYS.0402")
	@ResponseBody
	public HashMap<String,Object> getUserByPasswordInited(){
		HashMap<String,Object> map = new HashMap<String,Object>();
		List<Map<String, Object>> listUser = sysSpringJdbcDAO.getUserList();
		map.put("users", listUser);
		return map;
	}
}
