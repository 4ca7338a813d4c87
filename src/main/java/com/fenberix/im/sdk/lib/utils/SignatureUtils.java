/*
 * Opens the file as a jar and reads entries until one outside META-INF carries certificates, then
 * returns each of those certificates' encoded bytes as a lowercase hex string.
 */
package com.fenberix.im.sdk.lib.utils;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 读取 jar/apk 的签名证书
 */
public class SignatureUtils {

	/**
	 * 返回 jar 中签名证书的十六进制编码；没有签名或读取失败时为空列表
	 */
	public static List<String> getSignaturesFromApkByJava(File file) {
		List<String> signatures = new ArrayList<String>();
		JarFile jar = null;
		try {
			jar = new JarFile(file);
			Certificate[] certs = null;
			byte[] buf = new byte[8192];
			Enumeration<JarEntry> entries = jar.entries();
			// Entries with no certificates leave certs null, so the loop moves on until an entry
			// yields some or the entries run out.
			while (entries.hasMoreElements() && certs == null) {
				JarEntry entry = entries.nextElement();
				// Directories and META-INF entries are skipped because certificates are looked for
				// only on other entries.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// 证书只有在读完条目之后才可取得
				InputStream in = jar.getInputStream(entry);
				while (in.read(buf) != -1) {
				}
				in.close();
				certs = entry.getCertificates();
			}
			if (certs != null) {
				for (Certificate cert : certs) {
					signatures.add(toHex(cert.getEncoded()));
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, and whatever was collected is returned, which
			// is often an empty list.
			e.printStackTrace();
		} finally {
			try {
				if (jar != null) {
					jar.close();
				}
			} catch (Exception e) {
			}
		}
		return signatures;
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking gives the unsigned value, so byte -1 becomes "ff" and byte 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
