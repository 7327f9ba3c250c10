/*
 * Builds a fixed-size Swing window where the user picks a source file, types a password and picks
 * a target folder, then starts packing or unpacking. The chooser buttons fill read-only text
 * fields. The two action buttons read all three fields, stop with a message at the first empty
 * one, and otherwise start a Run_Thread with flag "1" to pack or "2" to unpack. Every job shares
 * one progress bar, which spins while any job runs. Closing the window ends the program through
 * CloseHandler.
 */
package com.velvora.util;

import com.velvora.thread.Run_Thread;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ZipParseUI extends JFrame implements ActionListener {
	private JTextField filePathField;
	private JTextField passwordField;
	private JTextField savePathField;
	JProgressBar progressBar;
	JButton zipButton;
	JButton unzipButton;
	JButton chooseFileButton;
	JButton savePathButton;

	public ZipParseUI() {
		setTitle("zip加压解压工具！");
		setResizable(false);
		setLocation(250, 50);
		// Hiding is the frame's own close action, but the CloseHandler added at the end of the
		// constructor calls System.exit, so closing still ends the process.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(450, 300);
		// With the null layout, each component sits at the pixel bounds given by setBounds.
		// Resizing is off, so the window stays 450 by 300.
		getContentPane().setLayout(null);

		zipButton = new JButton("加压");
		zipButton.setBounds(63, 204, 93, 23);
		zipButton.addActionListener(this);
		getContentPane().add(zipButton);

		unzipButton = new JButton("解压");
		unzipButton.setBounds(224, 204, 93, 23);
		unzipButton.addActionListener(this);
		getContentPane().add(unzipButton);

		chooseFileButton = new JButton("选择文件");
		chooseFileButton.setBounds(285, 23, 105, 23);
		chooseFileButton.addActionListener(this);
		getContentPane().add(chooseFileButton);

		filePathField = new JTextField();
		filePathField.setBounds(50, 24, 225, 23);
		// The field is read-only, so the path comes only from the file chooser; the save field
		// below works the same way.
		filePathField.setEditable(false);
		getContentPane().add(filePathField);
		filePathField.setColumns(10);

		passwordField = new JTextField();
		passwordField.setBounds(165, 70, 225, 21);
		getContentPane().add(passwordField);
		passwordField.setColumns(10);

		savePathButton = new JButton("文件保存路径");
		savePathButton.setBounds(285, 113, 105, 23);
		savePathButton.addActionListener(this);
		getContentPane().add(savePathButton);

		savePathField = new JTextField();
		savePathField.setColumns(10);
		savePathField.setBounds(50, 114, 225, 21);
		savePathField.setEditable(false);
		getContentPane().add(savePathField);

		// This bar is passed to every Run_Thread, and the jobs switch it between spinning and idle
		// on the event thread.
		progressBar = new JProgressBar();
		progressBar.setSize(new Dimension(200, 14));
		progressBar.setIndeterminate(false);
		progressBar.setBounds(50, 167, 340, 14);
		getContentPane().add(progressBar);

		JLabel label = new JLabel("加压解压密码:");
		label.setBounds(50, 67, 113, 26);
		getContentPane().add(label);
		addWindowListener(new CloseHandler());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by reference comparison with the fields set in the constructor.
		if (e.getSource() == chooseFileButton) {// 文件选择
			filePathField.setText(getFileName());
		} else if (e.getSource() == savePathButton) {// 保存路径按钮
			savePathField.setText(getFilePath());
		} else if (e.getSource() == zipButton) {
			String filePath = filePathField.getText();
			String password = passwordField.getText();
			String savePath = savePathField.getText();
			// Fields are checked in the order file, password, save path, and only the first empty
			// one is reported. A password is required for unpacking as well as packing.
			if (filePath == null || filePath.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请选择文件！");
				return;
			} else if (password == null || password.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请输入加压解压密码！");
				return;
			} else if (savePath == null || savePath.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请选择文件保存路径！");
				return;
			}
			// Each click starts its own thread, so the window stays responsive. Run_Thread counts
			// running jobs so the bar keeps spinning until the last one ends.
			Run_Thread run = new Run_Thread(progressBar, filePath, password,
					savePath, "1");
			run.start();
		} else if (e.getSource() == unzipButton) {
			String filePath = filePathField.getText();
			String password = passwordField.getText();
			String savePath = savePathField.getText();
			if (filePath == null || filePath.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请选择文件！");
				return;
			} else if (password == null || password.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请输入加压解压密码！");
				return;
			} else if (savePath == null || savePath.equals("")) {
				JOptionPane.showMessageDialog(ZipParseUI.this, "请选择文件保存路径！");
				return;
			}
			// Same checks as packing. Flag "2" makes Run_Thread unzip the chosen file into
			// savePath.
			Run_Thread run = new Run_Thread(progressBar, filePath, password,
					savePath, "2");
			run.start();
		}
	}

	/**
	 * 获得文件名和路径
	 */
	public String getFileName() {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("请选择文件目录");
		// FILES_ONLY means the source is always a single file, never a folder.
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = jfc.showOpenDialog(this);
		// Cancel or error returns "", which clears the field.
		if (result == JFileChooser.APPROVE_OPTION) {
			return jfc.getSelectedFile().getAbsolutePath();
		}
		return "";
	}

	/**
	 * 获得文件夹
	 */
	public String getFilePath() {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("请选择文件目录");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = jfc.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = jfc.getSelectedFile();
			// A selection that is not an existing directory is refused with a message and yields
			// "", which clears the save field.
			if (!file.isDirectory()) {
				JOptionPane.showMessageDialog(null, "你选择的目录不存在");
				return "";
			} else {
				return file.getAbsolutePath();
			}
		}
		// Cancel also returns "", which clears any path chosen earlier.
		return "";
	}
}
