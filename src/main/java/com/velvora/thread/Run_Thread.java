package com.velvora.thread;

import com.velvora.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Run_Thread extends Thread {
	JProgressBar progressBar;
	String filePath;
	String password;
	String targetDir;
	String flag;
	// The jobs that spin the bar; read and changed on the event thread only.
	static int running = 0;

	public Run_Thread(JProgressBar progressBar, String filePath,
			String password, String targetDir, String flag) {
		this.progressBar = progressBar;
		this.filePath = filePath;
		this.password = password;
		this.targetDir = targetDir;
		this.flag = flag;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(() -> {
			running++;
			progressBar.setIndeterminate(true);
		});
		// Flag "1" zips and "2" unzips; any other value only toggles the bar.
		boolean success = true;
		if (flag.equals("1")) {
			List<File> srcFiles = new ArrayList<File>();
			srcFiles.add(new File(filePath));
			// An ending ".dat" is dropped and ".zip" added, so data.dat becomes data.zip and a.txt
			// becomes a.txt.zip, never the source's own name; the empty baseDir puts the file at the
			// archive root.
			success = FileUtil.zipFiles(srcFiles, targetDir, srcFiles.get(0).getName()
					.replaceAll("\\.dat$", "") + ".zip", "", "GBK", password, true, false);
		} else if (flag.equals("2")) {
			success = FileUtil.unzipFile(filePath, targetDir, "GBK", password) >= 0;
		}
		// The bar stops when the last running job ends.
		SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(--running > 0));
		if (!success) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(progressBar,
					flag.equals("1") ? "加压失败！" : "解压失败！"));
		}
	}
}
