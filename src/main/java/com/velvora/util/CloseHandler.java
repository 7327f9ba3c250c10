/*
 * Window listener that ends the whole process with exit code 0 once its window starts closing.
 */
package com.velvora.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandler extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}

}
