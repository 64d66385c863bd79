/*
 * Spring service that returns a fixed map of URL parameter names to their Chinese labels, built by
 * chaining EasyMap.putValue calls.
 */
package jes.ioc.s.bsys;

import java.util.Map;

import jes.tools.EasyMap;

import org.springframework.stereotype.Service;

/**
 * 获取url参数配置
 */
@Service
public class UrlService implements IUrlService{

	/**
	 * 获取带注释的参数名
	 * @return Map<String,String>
	 */
	public Map<String,String> getUrlParam(){
		EasyMap<String, String> mm = new EasyMap<String, String>();
		mm.putValue("username", "用户名").putValue("password", "密码");
		return mm;
	}
	
}
