package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.util.EventObject;

/**
 * Event sent to a <code>SettingsEventListener</code>; it carries the setting that was loaded or
 * saved, or null.
 */
public class SettingsEvent extends EventObject {

    private Setting setting = null;

    public SettingsEvent(Object source) {
        super(source);
    }

    public SettingsEvent(Object source, Setting setting) {
        super(source);
        this.setting = setting;
    }

    public Setting getSetting() {
        return setting;
    }
}
