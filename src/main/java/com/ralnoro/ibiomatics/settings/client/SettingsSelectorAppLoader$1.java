package com.ralnoro.ibiomatics.settings.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The File > Exit action; it never forces the close, so the selector may veto it.
 */
class SettingsSelectorAppLoader$1 extends AbstractAction {
	private final SettingsSelectorAppLoader loader;

	SettingsSelectorAppLoader$1(SettingsSelectorAppLoader loader) {
		this.loader = loader;
	}

	public void actionPerformed(ActionEvent event) {
		loader.close(false);
	}
}
