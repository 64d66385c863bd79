/*
 * Spring repository with two JDBC helpers on top of JdbcSupportDAO. One streams a stored file
 * column to an HTTP response as a download. The other lists users whose password reset is pending.
 */
package jes.pub.runtime.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jes.subsystem.s.JdbcSupportDAO;
import jes.utils.IOUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统级的JDBC操作。
 */
@Repository
public class SysSpringJdbcDAO {

	@Autowired
	private JdbcSupportDAO jdbcSupportDAO;

	/** 把table中满足where的行的blobField作为附件写出，文件名取nameField */
	public void downloadFileBillboard(String nameField, String blobField, String where, String table, HttpServletResponse response) {
		// The SQL is built from the four arguments in this order, so nameField is column 1 and
		// blobField is column 2 in the callback.
		jdbcSupportDAO.query("select " + nameField + ", " + blobField + " from " + table + " where " + where, rs -> {
			// Only the first matching row is sent. With no row, or a null blob, nothing is written
			// and the response is left untouched.
			if (rs.next()) {
				try (InputStream in = rs.getBinaryStream(2)) {
					if (in != null) {
						response.setContentType("application/octet-stream");
						// The name is URL-encoded as UTF-8, which turns spaces into "+", and each
						// "+" is then changed to %20. For example, "my report.pdf" is sent as
						// my%20report.pdf.
						response.addHeader("Content-Disposition", "attachment;filename="
								+ URLEncoder.encode(rs.getString(1), StandardCharsets.UTF_8).replace("+", "%20"));
						IOUtil.copy(in, response.getOutputStream());
						response.flushBuffer();
					}
				} catch (IOException e) {
					// I/O failures while copying or flushing are rethrown unchecked.
					throw new UncheckedIOException(e);
				}
			}
			// The callback's result is discarded; the response is the only output.
			return null;
		});
	}

	/** 申请重置密码（PASSWORD_INITED='Q'）的用户 */
	public List<Map<String, Object>> getUserList() {
		// Each user comes back as a column map; an empty list means no user has that flag.
		return jdbcSupportDAO.queryForList("select USER_ID, USER_NAME, USER_CNAME, MOBILE, INST_ID from jes_user where PASSWORD_INITED='Q'");
	}
}
