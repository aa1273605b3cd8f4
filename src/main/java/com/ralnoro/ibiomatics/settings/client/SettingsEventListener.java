package com.ralnoro.ibiomatics.settings.client;

import java.util.EventListener;

/**
 * Listener for settings loaded in the selector, and for settings before and after a save.
 */
public interface SettingsEventListener extends EventListener {

    public void settingsLoadApplied(SettingsEvent event);

    public void settingsPreSaveApplied(SettingsEvent event);

    public void settingsSaveApplied(SettingsEvent event);
}
