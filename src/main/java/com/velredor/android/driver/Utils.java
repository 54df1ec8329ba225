/*
 * Static driver helpers: hex dumps of byte buffers, the checksum byte of AA 55 frames, whole-file
 * reads and writes, per-key files under PATH, and shell commands.
 */
package com.velredor.android.driver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 驱动层工具：报文校验和、十六进制日志、sysfs节点读写、本地保存
 */
public class Utils {
	/** 本地保存目录，Config.setContext会改为应用目录 */
	public static String PATH = new File(System.getProperty("java.io.tmpdir"), "torbevan/driver").getPath();

	public static final String AUDIO_SOURCE = "audio_source";

	public static String byteArrayToHexString(byte[] buffer) {
		// A null buffer gives an empty string rather than throwing.
		return buffer == null ? "" : byteArrayToHexString(buffer, 0, buffer.length);
	}

	/**
	 * "AA 55 03"的形式；length为0或负数（如read返回-1）时为空串
	 */
	public static String byteArrayToHexString(byte[] buffer, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		// The loop also stops at the buffer end, so an oversized length is cut short; for AA 55 03
		// with offset 1 and length 5 the result is "55 03".
		for (int i = offset; buffer != null && i < offset + length && i < buffer.length; i++) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(String.format("%02X", buffer[i]));
		}
		return sb.toString();
	}

	/**
	 * 报文AA 55 len ... cs：最后一个字节填入从长度字节起到cs前各字节之和（取低8位）
	 */
	public static byte[] calcCheckSum(byte[] buffer) {
		if (buffer.length >= 4) {
			byte cs = 0;
			// Byte addition wraps and keeps the low 8 bits: for AA 55 03 01 02 xx the sum 03+01+02
			// puts 06 in the last byte. Shorter buffers come back unchanged.
			for (int i = 2; i < buffer.length - 1; i++) {
				cs += buffer[i];
			}
			buffer[buffer.length - 1] = cs;
		}
		return buffer;
	}

	/**
	 * 读取文件全部内容，失败返回null
	 */
	public static String catFile(String path) {
		try (FileInputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) > 0) {
				out.write(b, 0, len);
			}
			return out.toString();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 写入文件（如sysfs节点），返回是否成功
	 */
	public static boolean echoFile(String value, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(value.getBytes());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveSource(String key, String value) {
		// The mkdirs result isn't checked; if the directory can't be made, echoFile reports false.
		new File(PATH).mkdirs();
		return echoFile(value, PATH + "/" + key);
	}

	public static String getSource(String key) {
		return catFile(PATH + "/" + key);
	}

	/**
	 * 执行shell命令并等待结束，返回退出码
	 */
	public static int bash(String command) throws IOException, InterruptedException {
		return Runtime.getRuntime().exec(new String[] { "sh", "-c", command }).waitFor();
	}
}
