/*
 * Small file helpers for creating a directory tree and reading a whole file into memory.
 */
package cn.lansatec.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 类描述: 文件工具类
 */
public class FileUtil {

	/**
	 * 创建目录(含父目录)
	 * 
	 * @param path
	 *            目录路径
	 * @return 本次是否创建了目录
	 */
	public static boolean mkDir(String path) {
		// mkdirs also creates missing parents, and returns false when the directory already
		// existed or could not be made.
		return new File(path).mkdirs();
	}

	/**
	 * 读取文件全部内容
	 * 
	 * @param f
	 *            文件
	 * @return 文件的字节
	 */
	public static byte[] file2byte(File f) throws IOException {
		FileInputStream fis = new FileInputStream(f);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1; the finally block closes the stream even
			// when a read throws.
			byte[] buf = new byte[8192];
			int n;
			while ((n = fis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			fis.close();
		}
	}

}
