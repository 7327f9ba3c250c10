/*
 * Drives Run_Thread end to end on temporary folders: mode "1" zips a file into a
 * password-protected archive and mode "2" extracts one, with each run started and joined before
 * its output is checked. The tests cover a round trip through both modes, zipping into the
 * source's own folder, and an unzip of a non-zip file that asks for a message dialog, which in a
 * headless run fails on the event thread.
 */
package com.velvora.thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Run_ThreadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipThenUnzipGivesBackTheSameNameAndBytes() throws Exception {
		// Both the content and the file name hold Chinese characters, so the round trip checks
		// non-ASCII names as well as the bytes.
		byte[] content = "加压解压 data".getBytes(StandardCharsets.UTF_8);
		File src = new File(tmp.newFolder("src"), "数据data.dat");
		Files.write(src.toPath(), content);
		File zipDir = tmp.newFolder("zip");
		File outDir = tmp.newFolder("out");
		JProgressBar bar = new JProgressBar();

		Run_Thread zip = new Run_Thread(bar, src.getAbsolutePath(), "密码pw",
				zipDir.getAbsolutePath(), "1");
		zip.start();
		zip.join();
		// The archive takes the source name with its extension replaced by .zip, so 数据data.dat
		// becomes 数据data.zip.
		File archive = new File(zipDir, "数据data.zip");
		assertTrue(archive.isFile());

		Run_Thread unzip = new Run_Thread(bar, archive.getAbsolutePath(),
				"密码pw", outDir.getAbsolutePath(), "2");
		unzip.start();
		unzip.join();
		assertArrayEquals(content,
				Files.readAllBytes(new File(outDir, "数据data.dat").toPath()));
	}

	@Test
	public void zipIntoTheSourceFolderKeepsTheSource() throws Exception {
		File dir = tmp.newFolder("src");
		File src = new File(dir, "notes.txt");
		Files.write(src.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
		Run_Thread zip = new Run_Thread(new JProgressBar(), src.getAbsolutePath(),
				"pw", dir.getAbsolutePath(), "1");
		zip.start();
		zip.join();
		assertEquals("notes", new String(Files.readAllBytes(src.toPath()),
				StandardCharsets.UTF_8));
		// Here the extension is kept and .zip is appended, so notes.txt becomes notes.txt.zip
		// beside the unchanged source.
		assertTrue(new File(dir, "notes.txt.zip").isFile());
	}

	@Test
	public void aFailedUnzipShowsAMessage() throws Exception {
		File notAZip = new File(tmp.newFolder("src"), "notes.zip");
		Files.write(notAZip.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
		final List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Headless, the message dialog cannot open, so asking for it throws on the event thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			Run_Thread unzip = new Run_Thread(new JProgressBar(),
					notAZip.getAbsolutePath(), "pw", tmp.newFolder("out")
							.getAbsolutePath(), "2");
			unzip.start();
			unzip.join();
			// An empty task passed to invokeAndWait returns only after the events posted earlier,
			// including the dialog request, have run, so the handler has seen the exception before
			// the asserts.
			SwingUtilities.invokeAndWait(() -> {
			});
		} finally {
			// Restoring the previous handler in finally keeps this one from collecting exceptions
			// thrown in later tests.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertEquals(1, thrown.size());
		assertTrue(thrown.get(0) instanceof HeadlessException);
	}
}
