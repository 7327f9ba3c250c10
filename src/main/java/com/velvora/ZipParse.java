/*
 * Starts the program by building and showing the zip and unzip window.
 */
package com.velvora;

import com.velvora.util.ZipParseUI;

public class ZipParse {
	
	public static void main(String[] args) {
		ZipParseUI ui = new ZipParseUI();
		ui.setVisible(true);
	}
}
