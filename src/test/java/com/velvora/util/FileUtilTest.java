/*
 * Exercises FileUtil's zip and unzip helpers and its directory creation against a temporary
 * folder, along with the archive name its main method prints. The zip calls pass the sources,
 * destination folder, archive name, base folder inside the archive, name encoding and password.
 * Results are read through unzipFile's int result (1 for the one-file archive, -1 on failure) and
 * through what lands on disk.
 */
package com.velvora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the file's own name as its content, so every test file is non-empty and distinct.
	 */
	private File write(File dir, String name) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), name.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void mainPrintsTheArchiveNameRunThreadDerives() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed name can be compared, and it is
		// restored in finally even if main throws.
		System.setOut(new PrintStream(out));
		try {
			FileUtil.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("010280000120150911100001010010.zip", out.toString().trim());
	}

	@Test
	public void folderTreeIsKeptUnderBaseDir() throws Exception {
		File a = tmp.newFolder("a");
		write(a, "b.txt");
		File out = new File(tmp.getRoot(), "out");
		assertTrue(FileUtil.zipFiles(Arrays.asList(a), tmp.getRoot().getPath(),
				"t.zip", "/my/data", null, "pw", true, false));
		assertEquals(1, FileUtil.unzipFile(tmp.getRoot() + "/t.zip",
				out.getPath(), null, "pw"));
		// The base folder's leading slash is not kept: /my/data plus folder a and its file b.txt
		// extract to out/my/data/a/b.txt.
		assertTrue(new File(out, "my/data/a/b.txt").isFile());
	}

	@Test
	public void unzipFailuresGiveMinusOneAndWriteNothing() throws Exception {
		File src = tmp.newFolder("src");
		File out = tmp.newFolder("out");
		List<File> files = Arrays.asList(write(src, "x.txt"));
		FileUtil.zipFiles(files, tmp.getRoot().getPath(), "ok.zip", "", "GBK",
				"pw", true, false);
		// A wrong password returns -1 and leaves no partial x.txt in out.
		assertEquals(-1, FileUtil.unzipFile(tmp.getRoot() + "/ok.zip",
				out.getPath(), "GBK", "wrong"));
		assertFalse(new File(out, "x.txt").exists());

		// baseDir "../" gives the entry "../x.txt", which would land beside out.
		FileUtil.zipFiles(files, tmp.getRoot().getPath(), "up.zip", "../",
				"GBK", "pw", true, false);
		// Even with the right password, the escaping entry makes the call fail, and nothing is
		// written into the temporary root, which is out's parent.
		assertEquals(-1, FileUtil.unzipFile(tmp.getRoot() + "/up.zip",
				out.getPath(), "GBK", "pw"));
		assertFalse(new File(tmp.getRoot(), "x.txt").exists());
	}

	@Test
	public void zipFailsOnAMissingSourceOrAnEmptyList()
			throws Exception {
		List<File> files = new ArrayList<File>();
		files.add(write(tmp.getRoot(), "x.txt"));
		files.add(new File(tmp.getRoot(), "missing.txt"));
		File desDir = new File(tmp.getRoot(), "des");
		// With the last flag false, the one missing source fails the whole call and no archive is
		// created, although x.txt exists.
		assertFalse(FileUtil.zipFiles(files, desDir.getPath(), "t.zip", "",
				"GBK", "pw", true, false));
		assertFalse(new File(desDir, "t.zip").exists());
		// With the last flag true, the same list succeeds and the archive is written, creating the
		// absent des folder as well.
		assertTrue(FileUtil.zipFiles(files, desDir.getPath(), "t.zip", "",
				"GBK", "pw", true, true));
		assertTrue(new File(desDir, "t.zip").isFile());
		// An empty source list fails outright.
		assertFalse(FileUtil.zipFiles(new ArrayList<File>(),
				desDir.getPath(), "e.zip", "", "GBK", "pw", true, false));
	}

	@Test
	public void createDirRefusesNullBlankAndAFilesName() throws Exception {
		assertFalse(FileUtil.createDir(null));
		assertFalse(FileUtil.createDir(" "));
		// The path of an existing regular file is refused rather than treated as a folder.
		assertFalse(FileUtil.createDir(write(tmp.getRoot(), "f").getPath()));
		// Missing parent folders are created along the way, and an existing folder also counts as
		// success.
		assertTrue(FileUtil.createDir(tmp.getRoot() + "/new/dir"));
		assertTrue(FileUtil.createDir(tmp.getRoot().getPath()));
	}
}
