/*
 * Serves two ajax endpoints for subsystem menus. One passes the outer URL and subsystem id to the
 * menu service and returns its tree rows as the response body. The other looks up a Spring bean
 * whose name comes from the request, casts it to IUrlService and returns that bean's URL parameter
 * map.
 */
package jes.ioc.web.c.bsys;

import java.util.List;
import java.util.Map;

import jes.ioc.s.bsys.IUrlService;
import jes.subsystem.s.SsMenuService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SsMenuController {
	private static final Logger logger = Logger.getLogger(SsMenuController.class);

	@Autowired
	private SsMenuService ssMenuService;
	
	/** 注入动作级操作的服务接口 **/
	@Autowired
	private ApplicationContext applicationContext;
	
	@RequestMapping(value="ssmenu.ajax")
	@ResponseBody
	public List<Map<String,Object>> allTree(@RequestParam("outerUrl")String outerUrl,
			@RequestParam("ssId")String ssId){

		return ssMenuService.allTree(outerUrl,ssId);
	}
	
	@RequestMapping("sswindow.ajax")
	@ResponseBody
	public Map<String,String> sswindow(@RequestParam("ssUrlExt") String ssUrlExt){
        Map<String, String> mm = null;
        try {
        	// The request parameter is used as a bean name. An unknown name or a bean that is not
        	// an IUrlService throws; the catch logs it and the endpoint returns null instead of a
        	// map.
        	IUrlService urlService = (IUrlService)applicationContext.getBean(ssUrlExt);
        	mm = urlService.getUrlParam();
        } catch (Exception e) {
        	logger.error("",e);
        	logger.error("sswindow() - JAVA:"+ssUrlExt,e);
        }
		return mm;
	}
}
