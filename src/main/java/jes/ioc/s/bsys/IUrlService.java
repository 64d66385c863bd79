package jes.ioc.s.bsys;

import java.util.Map;

/**
 * 获取url参数配置
 */
public interface IUrlService {

	/**
	 * 获取带注释的参数名
	 * @return Map<String,String>
	 */
	Map<String, String> getUrlParam();
}
