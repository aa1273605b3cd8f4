/*
 * Stand-in for the settings server, run in the client's process: keeps the settings in the file
 * named by the settingsFile property (default settings.ser in the user's home folder).
 */
package com.ralnoro.ibiomatics.settings.server;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsServer implements SettingsServerInterface {

    private static final Log logger = LogFactory.getLog(SettingsServer.class.getName());

    private Map props;
    private File file;
    private List settings = new ArrayList();
    private boolean audit = false;

    public SettingsServer(Map props) throws Exception {
        this.props = props;
        Object fileName = props.get("settingsFile");
        file = fileName != null ? new File(fileName.toString()) : new File(System.getProperty("user.home"), "settings.ser");
        if (file.exists()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                settings = (List) in.readObject();
            } finally {
                in.close();
            }
        }
    }

    private void audit(String call) {
        if (audit) {
            logger.info(call + " called by " + props.get("username"));
        }
    }

    private void save() throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(settings);
        } finally {
            out.close();
        }
    }

    private static boolean matches(String regExp, String value) {
        return regExp == null || (value != null && value.matches(regExp));
    }

    public synchronized CodedMessageReturnValue putSetting(Setting setting) throws Exception {
        audit("putSetting " + setting.getName());
        remove(setting);
        setting.setLastModified(new Date());
        if (setting.getUser() == null) {
            setting.setUser((String) props.get("username"));
        }
        settings.add(setting);
        save();
        return new CodedMessageReturnValue(0, "Setting " + setting.getName() + " saved.");
    }

    public synchronized Setting[] getSettings(int[] types, String[] users, String nameRegExp, String descriptionRegExp,
                                              int scopeFilter, String relationshipsRegExp, Date after, Date before) throws Exception {
        audit("getSettings");
        List found = new ArrayList();
        for (Iterator it = settings.iterator(); it.hasNext();) {
            Setting setting = (Setting) it.next();
            boolean typeMatches = false;
            for (int i = 0; i < types.length; i++) {
                typeMatches |= types[i] == setting.getType();
            }
            boolean relationshipMatches = relationshipsRegExp == null;
            String[] relationships = setting.getRelationships();
            for (int i = 0; relationships != null && i < relationships.length; i++) {
                relationshipMatches |= matches(relationshipsRegExp, relationships[i]);
            }
            Date modified = setting.getLastModified();
            if (typeMatches && relationshipMatches
                    && (users == null || Arrays.asList(users).contains(setting.getUser()))
                    && matches(nameRegExp, setting.getName())
                    && matches(descriptionRegExp, setting.getDescription())
                    && (scopeFilter == -1 || scopeFilter == setting.getScope())
                    && (after == null || (modified != null && modified.after(after)))
                    && (before == null || (modified != null && modified.before(before)))) {
                found.add(setting);
            }
        }
        return found.isEmpty() ? null : (Setting[]) found.toArray(new Setting[found.size()]);
    }

    private void remove(Setting setting) {
        for (Iterator it = settings.iterator(); it.hasNext();) {
            Setting stored = (Setting) it.next();
            if (stored.getType() == setting.getType() && stored.getName().equals(setting.getName())) {
                it.remove();
            }
        }
    }

    public synchronized void deleteSetting(Setting setting) throws Exception {
        deleteSettings(new Setting[] {setting});
    }

    public synchronized void deleteSettings(Setting[] toDelete) throws Exception {
        audit("deleteSettings " + toDelete.length);
        for (int i = 0; i < toDelete.length; i++) {
            remove(toDelete[i]);
        }
        save();
    }

    public boolean canOverrideUser() throws Exception {
        audit("canOverrideUser");
        return "true".equals(props.get("canOverrideUser"));
    }

    public void setAudit(boolean audit) throws Exception {
        this.audit = audit;
        audit("setAudit " + audit);
    }
}
