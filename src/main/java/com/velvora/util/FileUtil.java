/*
 * Writes and reads password-protected zip archives through the winzipaes AES encrypter and
 * decrypter. zipFiles opens one encrypter for the target archive and hands each source to the
 * recursive zipFile, which walks directories and adds entries under a normalized base path. When
 * any step fails, zipFiles closes the archive and deletes it. unzipFile opens a decrypter and sets
 * its class-wide charset. It checks through isWithinDir that each entry lands inside the target
 * directory by canonical path, extracts the entry, and removes the files it created if an error
 * stops it. Both call createDir first and fall back to GBK when no encoding is given.
 */
package com.velvora.util;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * Charset used in both directions when a caller passes a null or blank encoding.
	 */
	public static final String systemEncoding = "GBK";

	/**
	 * 新建目录
	 * 
	 * @param dir
	 *            目录
	 * @return true目录已存在或创建成功；false创建失败
	 */
	public static boolean createDir(String dir) {
		// A null or blank path is a failure rather than the current directory. An existing
		// directory is success. Otherwise mkdirs builds any missing parents, and it reports false
		// if a plain file already holds that path.
		if (dir == null || "".equals(dir.trim())) {
			return false;
		}
		File myFilePath = new File(dir);
		if (myFilePath.exists() && myFilePath.isDirectory()) {
			return true;
		} else {
			return myFilePath.mkdirs();
		}
	}

	/**
	 * 打包文件
	 * 
	 * @param srcFiles
	 *            要打包的文件
	 * @param desDir
	 *            要存放压缩文件的目录，不存在会自动创建
	 * @param baseDir
	 *            zip目录中的一个子目录，例如/my/data/a.zip
	 * @param encoding
	 *            压缩文件所用的字符集，一般用GBK
	 * @param isEmptyDir
	 *            是否加入空目录，true加入，false不加入空目录
	 * @param ignoreError
	 *            是否忽略错误，true压缩过程中有错误仍继续压缩，false有错误则删除压缩文件停止压缩
	 * @return true打包成功；false打包失败。
	 */
	public static boolean zipFiles(List<File> srcFiles, String desDir,
			String zipFileName, String baseDir, String encoding, String passwd,
			boolean isEmptyDir, boolean ignoreError) {
		// Nothing to pack is a failure, so no empty archive is created.
		if (srcFiles == null || srcFiles.size() == 0) {
			return false;
		}

		if (!createDir(desDir)) {
			return false;
		}

		if (encoding == null || "".equals(encoding.trim())) {
			encoding = systemEncoding;
		}

		// The archive path is the target directory and the given name joined with "/". The name is
		// used exactly as passed, and no extension is added here.
		File zipFile = new File(desDir + "/" + zipFileName);
		AESEncrypter encrypter = new AESEncrypterBC();
		AesZipFileEncrypter zipFileEncrypter = null;
		boolean success = false;
		try {
			// One encrypter serves every source in the loop, so all entries go into the same
			// archive.
			zipFileEncrypter = new AesZipFileEncrypter(zipFile, encrypter);
			zipFileEncrypter.setEncoding(encoding);
			for (File oneFile : srcFiles) {
				boolean oneFileCompressResult = zipFile(oneFile,
						zipFileEncrypter, baseDir, passwd, isEmptyDir,
						ignoreError);
				// Without ignoreError, the first failing source ends the run. success is still
				// false at that point, so the finally block deletes the partial archive.
				if (!(oneFileCompressResult || ignoreError)) {
					System.out.println("创建压缩文件" + desDir + "/" + zipFileName
							+ "时，" + oneFile.getAbsolutePath() + "文件压缩失败，本压缩文件创建失败，将删除此压缩文件。");
					return success;
				}
			}
			success = true;
			return success;
		} catch (IOException e) {
			System.out.println("压缩文件" + desDir + "/" + zipFileName
					+ "生成失败。" + e.getMessage());
			return success;
		} finally {
			// The archive is closed before the delete check. A close failure is only printed, and
			// whether the file is kept depends only on success.
			try {
				if (zipFileEncrypter != null) {
					zipFileEncrypter.close();
				}
			} catch (IOException e) {
				System.out.println("使用密码的方式压缩文件出现IO异常"
						+ e.getMessage());
			} finally {
				zipFileEncrypter = null;
			}
			// Any failure, including an IOException while opening, removes whatever archive file
			// was written.
			if (!success && zipFile.exists()) {
				zipFile.delete();
			}
		}
	}

	/**
	 * 压缩文件，根据源文件是文件夹或文件分别处理
	 * 
	 * @param srcFile
	 *            源文件或目录
	 * @param zipFileEncrypter
	 *            压缩文件写入流
	 * @param baseDir
	 *            压缩文件中的一个目录名字
	 * @param isEmptyDir
	 *            是否加入空目录，true加入空目录，false不加入空目录
	 * @param ignoreError
	 *            是否忽略文件时产生的错误，true忽略，false不忽略压缩时的错误文件。
	 * @return true执行成功；false执行失败。
	 */
	private static boolean zipFile(File srcFile,
			AesZipFileEncrypter zipFileEncrypter, String baseDir, String passwd,
			boolean isEmptyDir, boolean ignoreError) {
		if (!srcFile.exists()) {
			return false;
		}
		// A blank base path becomes empty. A non-empty one gets a trailing "/" unless it already
		// ends in "/" or "\\". Leading slashes are then stripped, so "/x" becomes "/x/" and then
		// "x/", and "/" alone becomes "".
		if (baseDir == null || "".equals(baseDir.trim())) {
			baseDir = "";
		}
		if (!baseDir.equals("") && baseDir.lastIndexOf("\\") != baseDir.length()
				- 1 && baseDir.lastIndexOf("/") != baseDir.length() - 1) {
			baseDir = baseDir + "/";
		}
		while (baseDir.startsWith("\\") || baseDir.startsWith("/")) {
			if (baseDir.length() > 1) {
				baseDir = baseDir.substring(1);
			} else {
				baseDir = "";
			}
		}

		if (zipFileEncrypter == null) {
			return false;
		}

		// Directories recurse with baseDir plus the directory's own name and no slash, and the
		// next call adds the slash. With an empty base, a folder docs holding a.txt gives the
		// entry docs/a.txt.
		if (srcFile.isDirectory()) {
			File[] childFiles = srcFile.listFiles();
			// An empty directory becomes its own entry only when isEmptyDir is set. An error
			// adding it is only printed, and the empty loop below then returns true.
			if (childFiles.length == 0) {// 空目录的情况
				if (isEmptyDir) {
					try {
						zipFileEncrypter.add(srcFile, (baseDir + srcFile
								.getName()), passwd);
					} catch (UnsupportedEncodingException e) {
						System.out.println("把空目录" + srcFile.getAbsolutePath()
								+ "加入压缩文件的" + baseDir + srcFile.getName()
								+ "位置失败。字符集不支持。" + e.getMessage());
					} catch (IOException e) {
						System.out.println("把空目录" + srcFile.getAbsolutePath()
								+ "加入压缩文件的" + baseDir + srcFile.getName()
								+ "位置失败。" + e.getMessage());
					}
				}
			}
			for (File childF : childFiles) {
				boolean flag = zipFile(childF, zipFileEncrypter, baseDir
						+ srcFile.getName(), passwd, isEmptyDir, ignoreError);
				// Unless ignoreError is set, the first failing child stops the walk and the
				// failure passes up to zipFiles.
				if (!(flag || ignoreError)) {
					return false;
				}
			}

			return true;
		} else if (srcFile.isFile()) {
			try {
				zipFileEncrypter.add(srcFile, (baseDir + srcFile.getName()),
						passwd);
				return true;
			} catch (UnsupportedEncodingException e) {
				System.out.println("把文件" + srcFile.getAbsolutePath()
						+ "加入压缩文件的" + baseDir + srcFile.getName()
						+ "位置失败。字符集不支持。" + e.getMessage());
			} catch (IOException e) {
				System.out.println("把文件" + srcFile.getAbsolutePath()
						+ "加入压缩文件的" + baseDir + srcFile.getName()
						+ "位置失败。" + e.getMessage());
			}
			// Reached only after an add threw and the error was printed.
			return false;
		} else {
			// A path that exists but is neither a file nor a directory counts as a failure.
			return false;
		}
	}

	/**
	 * 解压zip文件
	 * 
	 * @param zipFilePath
	 *            zip文件完整路径
	 * @param desDir
	 *            解压后的路径
	 * @param encoding
	 *            字符集
	 * @return >=0解压出的文件数，-1解压失败
	 */
	public static int unzipFile(String zipFilePath, String desDir,
			String encoding, String passwd) {
		// Returns -1 before the archive is opened when the target directory cannot be made.
		if (!createDir(desDir)) {
			return -1;
		}
		File outDirectory = new File(desDir);
		if (!outDirectory.exists()) {
			outDirectory.mkdirs();
		}
		if (encoding == null || "".equals(encoding.trim())) {
			encoding = systemEncoding;
		}
		AESDecrypter decrypter = new AESDecrypterBC();
		AesZipFileDecrypter zipDecrypter = null;
		int fileIndex = 0;
		List<File> unzipFiles = new ArrayList<File>();
		try {
			// The charset is assigned on the class rather than on this instance, so it applies to
			// every decrypter in the process.
			zipDecrypter = new AesZipFileDecrypter(new File(zipFilePath),
					decrypter);
			// 设置解压的字符集
			AesZipFileDecrypter.charset = encoding;
			// The canonical form resolves ".." and symbolic links, so the entry checks below
			// compare real locations.
			String basePath = outDirectory.getCanonicalPath();
			List<ExtZipEntry> entryList = zipDecrypter.getEntryList();
			for (ExtZipEntry entry : entryList) {
				String eName = entry.getName();
				// Backslashes become "/" so the directory part can be cut at the last "/". For
				// example, a\b\c.txt gives dir a/b/. A name with no slash gives dir "", because
				// lastIndexOf returns -1 and the cut falls at 0.
				eName = eName.replaceAll("\\\\", "/");
				String dir = eName.substring(0, eName.lastIndexOf("/") + 1);
				File extractDir = new File(desDir, dir);
				File extractFile = new File(desDir + "/" + eName);
				// An entry such as ../x.txt resolves outside basePath, so extraction stops with a
				// ZipException and every file already recorded is deleted.
				if (!isWithinDir(extractDir, basePath)
						|| !isWithinDir(extractFile, basePath)) {
					throw new ZipException("压缩文件条目" + eName + "超出解压目录");
				}
				if (!extractDir.exists()) {
					FileUtils.forceMkdir(extractDir);// 按源包的目录解压
				}
				// The file is recorded before extraction, so a failure part-way through this entry
				// still deletes it.
				unzipFiles.add(extractFile);
				zipDecrypter.extractEntry(entry, extractFile, passwd);
				// The result is the number of entries handed to extractEntry, so an archive with
				// no entries returns 0.
				fileIndex++;
			}
			return fileIndex;
		} catch (ZipException e) {
			System.out.println("使用字符集" + encoding + "把压缩文件" + zipFilePath
					+ "解压到" + desDir + "目录下失败。" + e.getMessage());
			for (File file : unzipFiles) {
				file.delete();
			}
			return -1;
		} catch (IOException e) {
			System.out.println("使用字符集" + encoding + "把压缩文件" + zipFilePath
					+ "解压到" + desDir + "目录下失败。" + e.getMessage());
			for (File file : unzipFiles) {
				file.delete();
			}
			return -1;
		} catch (DataFormatException e) {
			System.out.println("使用字符集" + encoding + "把压缩文件" + zipFilePath
					+ "解压到" + desDir + "目录下失败。" + e.getMessage());
			for (File file : unzipFiles) {
				file.delete();
			}
			return -1;
		} finally {
			// A close failure is swallowed, so it cannot replace the count or -1 already being
			// returned.
			try {
				if (zipDecrypter != null) {
					zipDecrypter.close();
				}
			} catch (IOException e) {
			} finally {
				zipDecrypter = null;
			}
		}
	}

	/**
	 * A separator is appended before the prefix test. With base /out, the path /output/x is
	 * rejected, while /out/x and /out itself pass.
	 */
	private static boolean isWithinDir(File file, String basePath)
			throws IOException {
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * Prints the archive name the zip step derives for a sample path: a trailing .dat is removed
	 * and .zip appended.
	 */
	public static void main(String[] args) {
		List<File> srcFiles = new ArrayList<File>();
		srcFiles.add(new File("D:/1/010280000120150911100001010010.dat"));
		System.out.println(srcFiles.get(0).getName().replaceAll("\\.dat$", "") + ".zip");
	}

}
