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

/**
 * One window: pick a file, a password and a target folder, then zip or unzip on a background
 * Run_Thread.
 */
public class ZipParseUI extends JFrame implements ActionListener {
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;
	JProgressBar progressBar;
	JButton btnNewButton;
	JButton btnNewButton_1;
	JButton btnNewButton_2;
	JButton btnNewButton_3;

	public ZipParseUI() {
		setTitle("zip加压解压工具！");
		setResizable(false);
		setLocation(250, 50);
		// CloseHandler, added at the end of the constructor, exits the JVM instead of only hiding
		// the window.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(450, 300);
		// With no layout manager, every component is placed by setBounds.
		getContentPane().setLayout(null);

		btnNewButton = new JButton("加压");
		btnNewButton.setBounds(63, 204, 93, 23);
		btnNewButton.addActionListener(this);
		getContentPane().add(btnNewButton);

		btnNewButton_1 = new JButton("解压");
		btnNewButton_1.setBounds(224, 204, 93, 23);
		btnNewButton_1.addActionListener(this);
		getContentPane().add(btnNewButton_1);

		btnNewButton_2 = new JButton("选择文件");
		btnNewButton_2.setBounds(285, 23, 105, 23);
		btnNewButton_2.addActionListener(this);
		getContentPane().add(btnNewButton_2);

		textField = new JTextField();
		textField.setBounds(50, 24, 225, 23);
		// Read-only, so the path can only come from the file chooser.
		textField.setEditable(false);
		getContentPane().add(textField);
		textField.setColumns(10);

		// The password field is a plain JTextField, so the text shows as typed.
		textField_1 = new JTextField();
		textField_1.setBounds(165, 70, 225, 21);
		getContentPane().add(textField_1);
		textField_1.setColumns(10);

		btnNewButton_3 = new JButton("文件保存路径");
		btnNewButton_3.setBounds(285, 113, 105, 23);
		btnNewButton_3.addActionListener(this);
		getContentPane().add(btnNewButton_3);

		textField_2 = new JTextField();
		textField_2.setColumns(10);
		textField_2.setBounds(50, 114, 225, 21);
		textField_2.setEditable(false);
		getContentPane().add(textField_2);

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
		if (e.getSource() == btnNewButton_2) {// 文件选择
			textField.setText(getFileName());
		} else if (e.getSource() == btnNewButton_3) {// 保存路径按钮
			textField_2.setText(getFilePath());
		} else if (e.getSource() == btnNewButton) {
			String filePath = textField.getText();
			String password = textField_1.getText();
			String savePath = textField_2.getText();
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
			Run_Thread run = new Run_Thread(progressBar, filePath, password,
					savePath, "1");
			// Runs off the event thread so the window stays responsive while the bar spins.
			run.start();
		} else if (e.getSource() == btnNewButton_1) {
			String filePath = textField.getText();
			String password = textField_1.getText();
			String savePath = textField_2.getText();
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
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = jfc.showOpenDialog(this);
		File file = null;
		// 0 is JFileChooser.APPROVE_OPTION. Cancel or error returns "", which clears the field.
		if (result == 0) {
			file = jfc.getSelectedFile();
			String path = file.getAbsolutePath();
			return path;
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
		File file = null;
		if (result == 0) {
			file = jfc.getSelectedFile();
			// A typed name for a folder that does not exist fails isDirectory and is refused.
			if (!file.isDirectory()) {
				JOptionPane.showMessageDialog(null, "你选择的目录不存在");
				return "";
			} else {
				String path = file.getAbsolutePath();
				return path;
			}
		}
		return "";
	}
}
