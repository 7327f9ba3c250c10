package com.velvora.thread;

import com.velvora.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;

public class Run_Thread extends Thread {
	JProgressBar progressBar;
	String filePath;
	String password;
	String targetDir;
	String flag;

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
		progressBar.setIndeterminate(true);
		// Flag "1" zips and "2" unzips; any other value only toggles the bar.
		if (flag.equals("1")) {
			List<File> srcFiles = new ArrayList<File>();
			srcFiles.add(new File(filePath));
			// An ending ".dat" is dropped and ".zip" added, so data.dat becomes data.zip and a.txt
			// becomes a.txt.zip, never the source's own name; the empty baseDir puts the file at the
			// archive root.
			FileUtil.zipFiles(srcFiles, targetDir, srcFiles.get(0).getName()
					.replaceAll("\\.dat$", "") + ".zip", "", "GBK", password, true, false);
		} else if (flag.equals("2")) {
			FileUtil.unzipFile(filePath, targetDir, "GBK", password);
		}
		progressBar.setIndeterminate(false);
	}
}
