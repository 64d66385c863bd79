/*
 * Exposes the value stack service over ajax. One endpoint returns the whole ModelMap for a
 * subsystem and a vsId prefix. The other asks for an exact vsId and returns only the list stored
 * under that key.
 */
package jes.ioc.web.c.bsys;

import java.util.List;
import java.util.Map;

import jes.ioc.s.bsys.ValueStackService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 构件级值堆栈控制器
 *
 */
@Controller
public class ValueStackController {

	@Autowired
	private ValueStackService valueStackService;
	
	/**
	 * <p>由ssId、vsId 获取子系统级的值堆栈键值表达式</p>
	 * <p>vsId 后追加“%”做like查询</p>
	 * 
	 * @param ssId 子系统主键
	 * @param vsId 构件主键，例如 jesVsChooseTask
	 * @return ModelMap
	 */
	@RequestMapping(value="valueStack.ajax")
	@ResponseBody
	public ModelMap valueStack(@RequestParam("ssId")String ssId, @RequestParam("vsId")String vsId){
		// The service receives a pattern such as jesVsChooseTask%, so every key starting with that
		// id can come back in the map.
		return valueStackService.valueStack(ssId, vsId+"%");
	}

	@RequestMapping(value="valueStackTask.ajax")
	@ResponseBody
	public List<Map<String,Object>> valueStackTask(@RequestParam("ssId")String ssId, @RequestParam("vsId")String vsId){
		// Here vsId goes without %, and the result is read back by that same id. If the map has no
		// entry for it, null is returned.
		ModelMap mm = valueStackService.valueStack(ssId, vsId);
		return (List<Map<String, Object>>) mm.get(vsId);
	}
}
