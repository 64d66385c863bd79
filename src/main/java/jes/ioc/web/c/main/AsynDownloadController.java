/*
 * Lets the logged-in user list and fetch files that asynchronous downloads have cached in
 * jes_download_cache. Both endpoints filter on the current user id from LoginManager, so a user
 * only reaches their own rows. The listing keeps rows whose timeout time is not before today and
 * puts the newest end time first. The download streams the stored blob to the response and then
 * stamps the row's download time.
 */
package jes.ioc.web.c.main;

import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jes.pub.runtime.LoginManager;
import jes.subsystem.s.JdbcSupportDAO;
import jes.utils.DateUtil;
import jes.utils.IOUtil;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 异步下载功能控制器
 *
 */
@Controller
public class AsynDownloadController {

	private static final Logger logger = Logger.getLogger(AsynDownloadController.class);
	
	/**
	 * 得到当前用户未过期的异步下载记录
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="getasynMessage.ajax")
	public List<Map<String,Object>> getAsynMessage(){
		String sql = "select THE_KEY,USER_ID,FOR_WHAT,FILE_NAME,DOWNLOAD_DESC,START_TIME,END_TIME,DOWNLOAD_TIME"
				+ ",TIME_OUT_TIME,THE_FILE,FILE_STATUS,SS_ID,THREAD_ID from jes_download_cache "
				+ " where TIME_OUT_TIME>=? AND USER_ID=? order by END_TIME desc";
		return JdbcSupportDAO.getJdbcTemplate().queryForList(sql
				,new Object[]{DateUtil.getToday(),LoginManager.getUserId()});
	}
	
	/**
	 * 下载构件异步下载的文件
	 * @param response
	 * @param theKey  数据的主键编号
	 */
	@ResponseBody
	@RequestMapping(value="asynDownloadFile.ajax",params="f=BSYS.main.asynDownload")
	public void asynDownloadFile(final HttpServletResponse response,@RequestParam("theKey")final String theKey) {
		// Read once and reused in both the select and the update, so both statements match the
		// same user's row.
		final String userId = LoginManager.getUserId();
		JdbcSupportDAO.getJdbcTemplate().query("select FILE_NAME,THE_FILE from jes_download_cache where THE_KEY=? AND USER_ID=?",
				new ResultSetExtractor<Object>(){
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				if(logger.isDebugEnabled()){
					logger.debug("异步下载开始 - start");
				}
				
				// Only the first matching row is used. With no match, nothing is written to the
				// response and the update below changes no rows.
				if (rs.next()) {
					String fileName = rs.getString("FILE_NAME");
					try {
						InputStream in = rs.getBinaryStream("THE_FILE");
						// A null blob leaves the response untouched, but the download time is
						// still recorded afterwards.
						if (in != null) {
							response.setContentType("application/bin");
							response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
							IOUtil.copy(in, response.getOutputStream());
							in.close();
							response.flushBuffer();
						}
					} catch (Exception e) {
						logger.warn("异步下载出错:",e);
						// 没有送出文件，不记录下载时间
						throw new SQLException("异步下载出错", e);
					} 
				}
				if(logger.isDebugEnabled()){
					logger.debug("异步下载结束 - end");
				}
				return null;
			}

		}, theKey, userId);
		
		// Reached only when the extractor returns without throwing. JdbcTemplate translates the
		// wrapped SQLException into a DataAccessException, which leaves the method before this
		// update.
		JdbcSupportDAO.getJdbcTemplate().update("update jes_download_cache set DOWNLOAD_TIME=? where THE_KEY=? AND USER_ID=?",
				DateUtil.getNowTime(), theKey, userId);
	}
	
}
