/*
 * Spring service that builds a page's value stack from jes_value_stack, keyed by VS_ID. For a
 * subsystem and a VS_ID LIKE pattern, it either stores the raw config rows or runs each row's SQL
 * with the login's userId substituted. Results of rows flagged "Y" are kept in the VALUE_STACK
 * cache, which the static block registers once when the class loads.
 */
package jes.ioc.s.bsys;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jes.pub.runtime.LoginManager;
import jes.subsystem.s.JdbcSupportDAO;
import jes.tools.EasyMap;
import jes.utils.CacheUtil;
import jes.utils.StringUtil;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

@Service
public class ValueStackService {
	/** 日志输出定义变量 */
    private static final Logger logger = Logger.getLogger(ValueStackService.class);

	/**
	 * Cache region name, used both to register the cache and to read and write entries.
	 */
	private static final String VALUE_STACK="VALUE_STACK";
	
	@Autowired
	private JdbcSupportDAO jdbcSupportDAO;

	// 注册值栈缓存
	static{
		CacheUtil.registerCache(VALUE_STACK, "值栈缓存");
	}
	
	public ModelMap valueStack(String ssId,String vsId){
		// Defaults needData to true, so stored SQL is executed.
		return valueStack(ssId, vsId, true);
	}
	
	/**
	 * 加载SS下的所有值栈数据，并保存为ModelMap对象
	 * @param ssId
	 * @param vsId
	 * @param needData
	 * @return ModelMap
	 */
	public ModelMap valueStack(String ssId,String vsId,boolean needData) {
		ModelMap result = new ModelMap();
		try {
			// vsId is a LIKE pattern, so a value such as MAIN% matches every entry beginning with
			// MAIN; ORDER BY keeps the entries in VS_ID order.
			String sql = " SELECT T.* FROM jes_value_stack T WHERE SS_ID = ? AND T.VS_ID LIKE ? ORDER BY T.VS_ID ASC ";
			List<Map<String, Object>> dataList = jdbcSupportDAO.queryForList(sql, new Object[] { ssId, vsId });
			for (Map map : dataList) {
				String cacheFlag = (String) map.get("CACHE_FLAG");
				String vsType = (String) map.get("VS_TYPE");
				// The parameter is reused for the current row's id, so the key and the error log
				// name that row rather than the pattern.
				vsId = (String) map.get("VS_ID");
				String tmpSql = (String) map.get("VS_INFO");
				// With needData set, only SQL-type rows with a non-blank VS_INFO produce an entry,
				// and other rows are skipped; without it, every row goes in as its raw column map.
				if(!StringUtil.isBlank(tmpSql) && "SQL".equals(vsType) && needData){
					try {
						tmpSql = StringUtil.makeTruthString(tmpSql, new EasyMap().putValue("userId", LoginManager.getUserId()));// 替换SQL中的userId参数
						result.put(vsId, getVsData(vsId, tmpSql, cacheFlag));
					} catch (Exception e) { //防止某一行因为SQL不能执行而导致整个页面错误
						logger.error("jes_value_stack表配置有问题,请调整sql脚本!SS_ID=" + ssId + ",VS_ID=" + vsId + ",VS_INFO=[ " + tmpSql + " ] ", e);
					} 
				}else if(!needData){
					result.put(vsId, map);
				}
			}
		} catch (Exception e) {
			// A failure in the outer query is logged, and whatever entries were put before it is
			// still returned.
			logger.error("valueStack() - exception ignored", e);//ignore
		}
		return result;
	}
	/**
	 * Results are cached per vsId: for "Y" the cached list is tried first, and the query runs only
	 * on a miss, with the result stored. For "N" the query always runs. Any other flag, null
	 * included, also queries every time but never caches.
	 */
	public List<Map<String, Object>> getVsData(final String vsId,
			final String tmpSql, final String cacheFlag) {
		List<Map<String, Object>> list = null;
		if ("Y".equals(cacheFlag)) { // 启用缓存时，取出缓存
			list = (List<Map<String, Object>>) CacheUtil.getCacheValue(
					VALUE_STACK, vsId);
		}
		if(list == null || "N".equals(cacheFlag)){
			list = jdbcSupportDAO.queryForList(tmpSql);
			if("Y".equals(cacheFlag)){//启用缓存时，保存缓存
				// The value returned by putCache becomes the result, so the first call and later
				// cache hits hand back the same object.
				list = (List<Map<String, Object>>) CacheUtil.putCache(VALUE_STACK, vsId, (Serializable)list); //返回缓存对象
			}
		}
		return list;
	}	

}
