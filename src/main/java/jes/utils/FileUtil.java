/*
 * Names files kept under a jes folder in the system temp directory.
 */
package jes.utils;

import java.io.File;

/**
 * 临时文件工具。
 */
public class FileUtil {

	public static final String TEMP_PATH_NAME = System.getProperty("java.io.tmpdir") + "/jes/";

	/** 子系统文件在临时目录中的文件名；mkdirs为true时先建临时目录 */
	public static String getJesTempFileName(String ssId, String key, boolean mkdirs) {
		if (mkdirs) {
			new File(TEMP_PATH_NAME).mkdirs();
		}
		// Only the bare name is returned, e.g. ("S1", "log") gives S1.log; TEMP_PATH_NAME must be
		// prepended to reach the file.
		return ssId + "." + key;
	}
}
