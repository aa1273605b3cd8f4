package com.ralnoro.ibiomatics.settings.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the main selector dialog; the constructor's text becomes the action's label.
 */
class SettingsSelector$8 extends AbstractAction {
	private final SettingsSelector settingsSelector;

	SettingsSelector$8(SettingsSelector settingsSelector, String text) {
		super(text);
		this.settingsSelector = settingsSelector;
	}

	public void actionPerformed(ActionEvent e) {
		// Only disposes the dialog; nothing is saved or confirmed here.
		settingsSelector.dlgMain.dispose();
	}
}
