/*
 * Copies all remaining bytes from in to out; neither stream is closed.
 */
package jes.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具。
 */
public class IOUtil {

	public static void copy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}
}
