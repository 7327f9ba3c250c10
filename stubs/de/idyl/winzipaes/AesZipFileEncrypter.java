/*
 * Stand-in for winzipaes' AesZipFileEncrypter: the served jar (1.0.1) has no setEncoding, which
 * FileUtil calls so that entry names are written in GBK. This class holds only the members
 * FileUtil calls and stands before the jar's on the class path (stubs/ is a source root); the
 * work is done by the jar's own ExtZipOutputStream, ExtZipEntry and the AESEncrypter handed in.
 */
package de.idyl.winzipaes;

import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.ExtZipEntry;
import de.idyl.winzipaes.impl.ExtZipOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;

public class AesZipFileEncrypter {
	private AESEncrypter encrypter;
	private ExtZipOutputStream zipOS;
	// ExtZipOutputStream writes a name's chars as ISO-8859-1 bytes, so that is the default.
	private String encoding = "ISO-8859-1";

	public AesZipFileEncrypter(File zipFile, AESEncrypter encrypter)
			throws IOException {
		this.encrypter = encrypter;
		this.zipOS = new ExtZipOutputStream(zipFile);
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Deflates the file and writes it as a WinZip AES entry: salt, password check, the encrypted
	 * data and its authentication code. A folder fails with an IOException.
	 */
	public void add(File file, String name, String password)
			throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(deflated,
				new Deflater(Deflater.DEFAULT_COMPRESSION, true));
		out.write(data);
		out.close();
		byte[] encrypted = deflated.toByteArray();
		encrypter.init(password, encrypted.length);
		encrypter.encrypt(encrypted, encrypted.length);
		byte[] salt = encrypter.getSalt();
		byte[] pwVerification = encrypter.getPwVerification();
		byte[] authentication = encrypter.getFinalAuthentication();
		// One char a byte of the name in the set encoding, so the stream writes those bytes.
		ExtZipEntry entry = new ExtZipEntry(new String(name.getBytes(encoding),
				"ISO-8859-1"));
		entry.setMethod(ZipEntry.DEFLATED);
		entry.setTime(file.lastModified());
		entry.setSize(data.length);
		entry.setCompressedSize(salt.length + pwVerification.length
				+ encrypted.length + authentication.length);
		entry.initEncryptedEntry();
		zipOS.putNextEntry(entry);
		zipOS.writeBytes(salt);
		zipOS.writeBytes(pwVerification);
		zipOS.writeBytes(encrypted);
		zipOS.writeBytes(authentication);
	}

	/**
	 * Writes the central directory and closes the file.
	 */
	public void close() throws IOException {
		zipOS.finish();
	}
}
