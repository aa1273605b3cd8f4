package com.ralnoro.ibiomatics.settings.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window close button goes through the same Exit action, so it behaves like File > Exit.
 */
class SettingsSelectorAppLoader$2 extends WindowAdapter {
	private final SettingsSelectorAppLoader loader;

	SettingsSelectorAppLoader$2(SettingsSelectorAppLoader loader) {
		this.loader = loader;
	}

	public void windowClosing(WindowEvent e) {
		// A null event is passed; the Exit action ignores the event.
		loader.actionFileExit.actionPerformed(null);
	}
}
