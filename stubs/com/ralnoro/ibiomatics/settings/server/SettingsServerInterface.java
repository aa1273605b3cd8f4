/*
 * Stand-in for the settings server's interface.
 */
package com.ralnoro.ibiomatics.settings.server;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;

import java.util.Date;

public interface SettingsServerInterface {

    CodedMessageReturnValue putSetting(Setting setting) throws Exception;

    /**
     * @return the matching settings, or null when none match
     */
    Setting[] getSettings(int[] types, String[] users, String nameRegExp, String descriptionRegExp,
                          int scopeFilter, String relationshipsRegExp, Date after, Date before) throws Exception;

    void deleteSetting(Setting setting) throws Exception;

    void deleteSettings(Setting[] settings) throws Exception;

    boolean canOverrideUser() throws Exception;

    void setAudit(boolean audit) throws Exception;
}
