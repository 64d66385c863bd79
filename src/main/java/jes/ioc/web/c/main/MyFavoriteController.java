/*
 * Spring MVC handlers for the logged-in user's menu favorites and home navigation tree, plus
 * profile editing, language switching and the asynchronous download page. Every handler takes the
 * current user from LoginManager.getLogin(). A favorite is keyed by user id, object (menu) id,
 * subsystem id and the type "menu", and the client sees favorite menus as "ssId#menuId" ids.
 * getMyFavorite builds the tree whose node ids deleteFromMyFavorite later receives, and
 * batchAddToMyFavorite runs each menu through addToMyFavorite.
 */
package jes.ioc.web.c.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import jes.ioc.dao.sys.DepartmentMapper;
import jes.ioc.entity.sys.Department;
import jes.ioc.s.main.FavoriteService;
import jes.pub.entity.AuditLog;
import jes.pub.entity.Favorite;
import jes.pub.entity.Inst;
import jes.pub.entity.InternationalMsg;
import jes.pub.entity.MenuInfo;
import jes.pub.entity.MenuInfoKey;
import jes.pub.entity.SubSystem;
import jes.pub.entity.User;
import jes.pub.model.EasyResult4FormSubmit;
import jes.pub.model.ResultMsg;
import jes.pub.runtime.JesConfig;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.AuditLogMapper;
import jes.subsystem.dao.FavoriteMapper;
import jes.subsystem.dao.InstMapper;
import jes.subsystem.dao.MenuInfoMapper;
import jes.subsystem.s.AuthorityService;
import jes.subsystem.s.InternationalService;
import jes.subsystem.s.MessagesSupport;
import jes.subsystem.s.MybatisSupportDao;
import jes.subsystem.s.SsMenuService;
import jes.subsystem.s.UserService;
import jes.tools.EasyMap;
import jes.tools.Entry;
import jes.utils.DateUtil;
import jes.utils.StringUtil;
import jes.utils.TextTemplateUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;

 /** 
 * @类功能说明：收藏夹
 */
@Controller
public class MyFavoriteController {
	
	/**
	 * Written to only in addToMyFavorite, where a failed add is logged as a warning.
	 */
	private static final Logger logger = Logger.getLogger(MyFavoriteController.class);
	@Autowired
	private DepartmentMapper departmentMapper;
	@Autowired
	private InstMapper instMapper;
	@Autowired
	private UserService userService;
	@Autowired
	private FavoriteService favoriteService;
	@Autowired
	private FavoriteMapper favoriteMapperDAO;
	@Autowired
	private MenuInfoMapper menuInfoMapper;
	@Autowired
	private SsMenuService ssMenuService;
	@Autowired
	private AuthorityService authorityService;
	@Autowired
	private AuditLogMapper auditLogMapper;
	@Autowired
	private InternationalService internationalService;
	@Autowired
	private CookieLocaleResolver localeResolver;
	
	/**
	 * 跳转到收藏夹列表
	 * @param modelMap
	 * @return
	 */
	@RequestMapping("toMyFavorite.ajax")
	public String toMyFavorite(ModelMap modelMap){
		Map<String, Object> params = new HashMap<>();
		// Passes the property names of FavoriteMapper's BaseResultMap to the template as
		// favoriteFields, next to the user's subsystem list.
		params.put("favoriteFields", MybatisSupportDao.getResultMapProperty("jes.subsystem.dao.FavoriteMapper.BaseResultMap"));
		/** 获取当前用户的所有子系统权限。 */
		params.put("subSys", authorityService.getAllSsidByUserId(LoginManager.getLogin().getUserId()));
		// The merged script text is placed under jsContent and rendered through the "nojsp4js"
		// view.
		modelMap.put("jsContent", TextTemplateUtil.mergingByClassPath("/js/main/favorite.js", params));
		return "nojsp4js";
	}

	/**
	 * 获取我的收藏，用户主页粘贴菜单都到左边导航栏“我的收藏列表”
	 * @return
	 */
	@RequestMapping("getMyFavoriteList.ajax")
	public @ResponseBody Map<String,Object> getMyFavoriteList(){
		Map<String,Object> result = new HashMap<>();
		List<Favorite> favorites = favoriteService.getMyFavorite4Menu(LoginManager.getLogin().getUserId());
		result.put("data", favorites);
		return result;
	}
	
	/**
	 * 首先获取当前用自己收藏的菜单，查出子系统的所有功能菜单，但排除用户已经收藏的菜单。
	 * @return
	 */
	@RequestMapping("getSubMenuList.ajax")
	public @ResponseBody Map<String,Object> getSubMenuList(@RequestParam Map<String,String> conditionMap){
		Map<String,Object> result = new HashMap<>();
		List<MenuInfo> menuInfoList = new ArrayList<>();
		//当前用户收藏的菜单，子系统编号#菜单编号
		List<String> favoriteMenuIdList = new ArrayList<>();
		{
			// Builds "ssId#menuId" keys for the user's existing favorites; the filter below
			// matches each candidate menu against this list by a linear contains.
			List<Favorite> favorites = favoriteService.getMyFavorite4Menu(LoginManager.getLogin().getUserId());
			for (Favorite favorite : favorites) {
				favoriteMenuIdList.add(favorite.getSsId() + "#" + favorite.getObjectId());
			}
		}
		//获取用户子系统权限
		List<Entry<String, String>> allSsidByUserId = authorityService.getAllSsidByUserId(LoginManager.getLogin().getUserId());
		// Each subsystem the user holds rights to is queried for the menus that user may use, so
		// the result spans all of them unless narrowed by ssId.
		for (int i = 0; i < allSsidByUserId.size(); i++) {
			String ssId=allSsidByUserId.get(i).getKey();
			List<MenuInfo> menus = ssMenuService.getAuthorityMenu(ssId, LoginManager.getLogin().getUserId());
			for (MenuInfo menuInfo : menus) {
				//去掉目录只保留功能，去除已经收藏了的菜单项
				if (StringUtil.isNotBlank(menuInfo.getParentId()) && !favoriteMenuIdList.contains(menuInfo.getSsId() + "#" + menuInfo.getMenuId())) {
					// Optional filter: with ssId=A only menus whose subsystem equals A are
					// returned; without the parameter every remaining menu is returned.
					if(conditionMap.containsKey("ssId")){
						//根据子系统过滤
						String ssId2 = conditionMap.get("ssId");
						if(menuInfo.getSsId().equals(ssId2)){
							menuInfoList.add(menuInfo);
						}
					}else{
						menuInfoList.add(menuInfo);
					}
				}
			}
		}
		result.put("data", menuInfoList);
		return result;
	}

	/**
	 * 修改用户主页显示
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="modifyUser.ajax",params={"f=BSYS.modifyUser"})
	public HashMap<String, String> modifyUser(){
		HashMap<String, String> map = new HashMap<>();
		
		User user = LoginManager.getLogin().getUser();
		// A missing department or institution leaves its key out of the map instead of failing.
		Department department = departmentMapper.selectByPrimaryKey(user.getDepartId());
		Inst inst = instMapper.selectByPrimaryKey(user.getInstId());
		
		if(department != null)
		map.put("departName", department.getDepartName());
		if(inst != null)
		map.put("instName", inst.getInstName());
		// Clears the password on the session user before serialising it, so the JSON sent back
		// carries no password value.
		user.setPassword(null);
		map.put("user", StringUtil.jsonFromObject(user));
		
	   return  map;
	}
	
	
	/**
	 * 修改用户主页提交
	 * @param user
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="modifyUserDo.ajax",params={"f=BSYS.main.modifyUserDo"})
	public Object modifyUserDo(@Valid User user){
		
		//密码加密
		user.encryptPassword();
		
		User loginUser = LoginManager.getLogin().getUser();
		
		// Only a return value of exactly 1 is reported as success below.
		int  result = userService.modifyUserDo(user, loginUser);
		
		//保存审计日志
        	AuditLog al = getAuditLogSelf(loginUser);
        	al.setOperType(MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.grxx", null, "个人信息", null));

        	al.setOperContent(MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.yhmc", null, "用户名称", null) + ":" + loginUser.getUserCname() 
        			+ "；" + MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.bmbh", null, "部门编号", null) + "：" + loginUser.getDepartId() 
        			+ "；" + MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.sj", null, "手机", null) + "：" + loginUser.getMobile());
        	
            auditLogMapper.insert(al);

         if(result == 1)
	   	{
		   return new EasyResult4FormSubmit();
		}
		else
		{
		    return new EasyResult4FormSubmit(false);	
		}
	}
	
	/**
	 * 批量收藏菜单
	 * @param menus
	 * @return
	 */
	@ResponseBody
	@RequestMapping("batchAddToMyFavorite.ajax")
	public Object batchAddToMyFavorite(@RequestBody List<MenuInfo> menus){
		// An empty list never enters the loop, so it reports success.
		boolean success = true;
		try {
			// addToMyFavorite catches its own exceptions and returns a result object. One failing
			// menu therefore does not stop the loop, but makes the batch report failure.
			for (MenuInfo menuInfo : menus) {
				// The cast holds because addToMyFavorite only returns EasyResult4FormSubmit; &=
				// keeps a failure sticky, e.g. results true, false, true give false.
				success &= ((EasyResult4FormSubmit) addToMyFavorite(menuInfo.getSsId(), menuInfo.getMenuUrl(), menuInfo.getMenuId(), menuInfo.getMenuName())).isSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached only by exceptions outside addToMyFavorite, such as a null element in the
			// list.
			return new ResultMsg(false, "批量添加收藏失败");
		}
		return success ? new ResultMsg(true, "批量添加收藏成功") : new ResultMsg(false, "批量添加收藏失败");
	}
	
	/**
	 * 添加收藏菜单；参数都是最好是从数据库得到结果。
	 * @param ssId
	 * @param menuUrl
	 * @param menuId
	 * @param menuName
	 * @return
	 */
	@ResponseBody
	@RequestMapping("addToMyFavorite.ajax")
	public Object addToMyFavorite(@RequestParam("ssId")String ssId,
			@RequestParam("menuUrl")String menuUrl,
			@RequestParam("menuId")String menuId,
			@RequestParam("menuName")String menuName){
		//收藏夹收藏的主键不能重复。
		int result =0 ;
		try {
			String userId = LoginManager.getLogin().getUser().getUserId();
			/** 从数据库查出 */
			MenuInfo menuInfo = menuInfoMapper.getMenuInfoByMenuId(new MenuInfoKey(menuId,ssId));
			/** 获取URL */
			String menuInfoUrl=menuInfo.getMenuUrl();
			Favorite favorite = favoriteMapperDAO.getFavoriteByPrimaryKey(userId, menuId, ssId, "menu");
			// An existing favorite counts as success without inserting, so adding the same menu
			// twice reports success both times.
			if(favorite!=null){
				result =1;
			}else{
				/** 处理参数 */
				if(menuInfoUrl.indexOf("$")!=-1){
					// A URL containing "$" is passed through makeTruthString with ssId as the only
					// value.
					menuInfoUrl = StringUtil.makeTruthString(menuInfoUrl, new EasyMap().putValue("ssId", ssId));
				}
				// Success requires the insert to report exactly 1.
				result = favoriteService.insert(ssId,menuId,userId,menuName,menuInfoUrl);
			}
		} catch (Exception e) {
			// Any exception leaves result at 0, so the caller gets the failure response instead of
			// an error.
			logger.warn("addToMyFavorite(String, String, String, String) - ssId=" + ssId + ", menuUrl=" + menuUrl + ", menuId=" + menuId + ", menuName=" + menuName, e);
		}
		if(result==1){
			return new EasyResult4FormSubmit(true,"添加收藏成功");
		}else{
			return new EasyResult4FormSubmit(false,"添加收藏失败");
		}
	}
	
	/**
	 * 删除收藏
	 * @param objectId
	 * @param ssId
	 * @param leaf
	 * @return
	 */
	@ResponseBody
	@RequestMapping("deleteFromMyFavorite.ajax")
	public Object deleteFromMyFavorite(@RequestParam("objectId")String objectId,
			@RequestParam("ssId")String ssId,@RequestParam("leaf")Boolean leaf){
		int result = 0;
		String userId=LoginManager.getLogin().getUser().getUserId();
		// leaf marks a menu node; its id may arrive in the tree form built by getMyFavorite, so
		// "BSYS#M01" becomes "M01" before the key lookup.
		if(leaf){
			if(objectId.contains("#")){
				objectId = objectId.substring(objectId.indexOf("#")+1);
			}
			/** 系统下仅有一个功能 */
			if(favoriteMapperDAO.countFavoritesMenuBySsId(LoginManager.getUserId(), ssId)==1){
				result =favoriteMapperDAO.deleteFavoriteBySubsystem(userId,ssId,"menu");
			}else{
				result =favoriteMapperDAO.deleteFavoriteByPrimaryKey(userId,objectId,ssId,"menu");
			}
		}else{
			// A non-leaf id is a subsystem group node, so all of the user's favorite menus in that
			// subsystem are removed.
			result =favoriteMapperDAO.deleteFavoriteBySubsystem(userId,ssId,"menu");
		}
		// Uses >= 1 because the subsystem-wide delete can remove several rows.
		if(result>=1){
			return new EasyResult4FormSubmit(true,"取消收藏成功");
		}else{
			return new EasyResult4FormSubmit(false,"取消收藏失败");
		}
	}
	
	@ResponseBody
	@RequestMapping("language.ajax")
	public String changeLanguage(HttpServletRequest request,HttpServletResponse response,@RequestParam(value="language",defaultValue="zh")String language){
		
		// Only "zh" and "en" are handled; any other value changes nothing and still returns an
		// empty body. The session language set here is what getMyFavorite tests for "en".
		if("zh".equals(language)){
			Locale locale = new Locale("zh", "CN");
			localeResolver.setLocale(request, response, locale);
			LoginManager.getLogin().setLocaleLanguage(language);
		}else if("en".equals(language)){
			Locale locale = new Locale("en", "US");
			LoginManager.getLogin().setLocaleLanguage(language);
			localeResolver.setLocale(request, response, locale);
			
		}
		
		return "";
	}

	

	/** 获取主页导航菜单（个人功能及收藏夹）
	 * @return
	 */
	@ResponseBody
	@RequestMapping("getMyFavorite.ajax")
	public List<Map<String, Object>> getMyFavorite() {

		//主页 菜单JSON
		List<Map<String,Object>> result  = new ArrayList<Map<String,Object>>();

		//收藏夹菜单
		HashMap<String, LinkedList<Map<String,Object>>> menuChildren = new HashMap<>();
		// The subsystem list is read from the login session; if it is absent ssMap stays empty and
		// every favorite is skipped in the loop below.
		List<SubSystem> listSs =(List<SubSystem>)LoginManager.getLogin().getAttribute("SS_LIST_4_FAVORITE");
		Map<String ,SubSystem> ssMap = new HashMap<String ,SubSystem>();  //减少访问数据库
		if(listSs != null){
			for (SubSystem ss : listSs) {
				ssMap.put(ss.getSsId(), ss);
			}
		}
		
		Map<String, Object> map = new HashMap<>();
		map.put("id", "init");
		map.put("text", MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.grgn", null, "个人功能", null));
		map.put("menuUrl", "");
		map.put("leaf", false);
		map.put("expanded", true);
		// pInit is kept so the personal node can be collapsed once favorites are found.
		Map<String, Object> pInit = map;		//个人功能节点
		// menuChildren maps a node id to the same list stored as that node's children, so items
		// added to the list later show up in the returned tree.
		menuChildren.put("init", new LinkedList<>());
		map.put("children",menuChildren.get("init"));
		result.add(map);

		String third = JesConfig.getConfigValue("THIRD_PARTY_AUTH_MANAGER");
		// The password-change entry appears only when THIRD_PARTY_AUTH_MANAGER is "original" or
		// empty.
		if ("original".equals(third) || StringUtil.isEmpty(third)) {
			map = new HashMap<>();
			map.put("id", "init_1");
			map.put("text", MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.mmxg", null, "密码修改", null));
			map.put("menuUrl", "");
			map.put("leaf", true);
			menuChildren.get("init").add(map);
		}

		// Users with an institution id get the personal-info and asynchronous-download entries,
		// each switched by a config value that defaults to "Y".
		if (StringUtil.isNotBlank(LoginManager.getLogin().getUser().getInstId())) {
			String v = JesConfig.getConfigValue("JES_HOME_PAGE_GRXX", "Y");
			if (v.equals("Y")) {
				map = new HashMap<>();
				map.put("id", "init_2");
				map.put("text", MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.grxx", null, "个人信息", null));
				map.put("menuUrl", "");
				map.put("leaf", true);
				menuChildren.get("init").add(map);
			}
			v = JesConfig.getConfigValue("JES_DOWN_ASYNCHRONOUS_FILE", "Y");
			if (v.equals("Y")) {
				map = new HashMap<>();
				map.put("id", "init_3");
				map.put("text", MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.ybwjxz", null, "异步文件下载", null));
				map.put("menuUrl", "");
				// Points the entry at the asynchDownload handler at the end of this class.
				map.put("ssurl", "asynchDownload.do?f=BSYS.asynchDownload");
				map.put("leaf", true);
				menuChildren.get("init").add(map);
			}
		}
		String userId = LoginManager.getLogin().getUser().getUserId();
		//获取结果集
		List<Favorite> favorites = favoriteService.getMyFavorite4Menu(userId);
		//封装结果
		if(favorites != null && favorites.size()>0){
			pInit.put("expanded", false);
			Map<String,Object> m = new HashMap<String,Object>();
			String outerUrl = "" ;												//子系统url
			String menuUrl = "";		
			String ssUrl = "";
			// English names are used only when the session language contains "en" and a
			// translation exists; otherwise the stored names are used.
			String language = LoginManager.getLogin().getLocaleLanguage();
			for(Favorite node : favorites){
				m = new HashMap<>();
				m.put("id",node.getSsId());
				m.put("ssId",node.getSsId());
				m.put("leaf", false);
				m.put("expanded", true);
				
				//国际化转成用户登陆语言
				Map<String, InternationalMsg> menuInternationalMap = internationalService.getInternationalMap(node.getSsId(), "MENU_INFO");
				InternationalMsg menuInternationalMsg = menuInternationalMap.get(node.getObjectId());
				
				SubSystem ss = ssMap.get(node.getSsId());
				// Favorites whose subsystem is not in the session list are dropped before any node
				// for them is built.
				if(null == ss){

					continue ;
				}
				Map<String, InternationalMsg> ssInternationalMap = internationalService.getInternationalMap("BSYS", "SUB_SYSTEM");
				InternationalMsg ssInternationalMsg = ssInternationalMap.get(node.getSsId());
				
				m.put("ssIcon",ss.getSsIcon());
				String ssName = "";
				if(ssInternationalMsg != null && StringUtil.isNotBlank(language) && language.indexOf("en") > -1 ){
					ssName = ssInternationalMsg.getMessageEnContent();
				} else {
					ssName = ss.getSsName();
				}
				m.put("text", "[" + MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.sc", null, "收藏", null) + "]" + ssName);
				// A subsystem group node is added only for the first favorite of that subsystem.
				// Example: favorites A/m1, A/m2, B/m3 give init, A[m1, m2], B[m3], with groups
				// ordered by first occurrence.
				if (!menuChildren.containsKey(node.getSsId())) {
					menuChildren.put(node.getSsId(), new LinkedList<>());
					m.put("children", menuChildren.get(node.getSsId()));
					result.add(m);
				}
				// The subsystem's outer URL has its placeholders filled from the login's call info
				// map.
				outerUrl = StringUtil.makeTruthString(ssMap.get(node.getSsId()).getSsOuterUrl(),LoginManager.getLogin().getCallInfoMap());
				m = new HashMap<String,Object>();
				// This "ssId#objectId" id is the form that deleteFromMyFavorite strips back to the
				// object id.
				m.put("id",node.getSsId()+"#"+node.getObjectId());
				m.put("ssId", node.getSsId());
				menuUrl = node.getObjectValue();
				// With outer URL "ctx" and menu URL "x.do" ssUrl becomes "ctx/x.do"; an empty
				// outer URL leaves the menu URL as it is.
				if(StringUtil.isEmpty(outerUrl)){
					ssUrl = menuUrl ;
				}else {
					ssUrl = outerUrl.concat("/").concat(StringUtil.isEmpty(menuUrl)?"" : menuUrl);
				}
				m.put("menuUrl",menuUrl);
				m.put("ssUrl", ssUrl);
				m.put("leaf", true);
				if(menuInternationalMsg != null && StringUtil.isNotBlank(language) && language.indexOf("en") > -1){
					m.put("text", menuInternationalMsg.getMessageEnContent());
				} else {
					m.put("text", node.getObjectName());
				}
				menuChildren.get(node.getSsId()).add(m);
			}
		}
		return result;
	}
	/**
	 * 
	 * 生成一个AuditLog对象
	 * @return
	 */
	private AuditLog getAuditLogSelf(User user ) {
		// Builds the audit record used by modifyUserDo: subsystem BSYS, with the user id as both
		// the object key and the operator, stamped with the current time.
		AuditLog al = new AuditLog();
		al.setSsId("BSYS");
		al.setOperObject(MessagesSupport.getMessage("jes.web.c.sys.MyFavoriteController.yh", null, "用户", null) + "【user】");//用户
		al.setOperObjectKey(user.getUserId()); 
		al.setOperDateTime(DateUtil.getNowTime());//操作时间
		al.setOperUser(user.getUserId());//操作人员
		return al;
	}
	@RequestMapping(value ="asynchDownload.do", params = { "f=BSYS.asynchDownload" })
	public String asynchDownload(ModelMap mm) {
		Map<String, Object> hm=new HashMap<>();
		// The log-window script must be merged and stored in hm first, because the download
		// template reads it as uploadWinLog.
		hm.put("uploadWinLog",TextTemplateUtil.mergingByClassPath("vm/pub/onlineLogWindow.js",hm));
		mm.put("content",TextTemplateUtil.mergingByClassPath("js/main/asynDownload.js",hm));
		return "nojspDownload";
	}
}
