/*
 * Gives client code access to a remote settings server, obtained from an ApplicationFactory by
 * server class name and connection ID in the constructor and released again by close. Most calls
 * pass straight to that server and catch every exception: they log it and return null, false or
 * nothing. A caller therefore cannot tell a failure from an empty answer. The audit flag is cached
 * locally, and the type codes used by settings are mapped to display text here.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.ApplicationFactory;
import com.ralnoro.ibiomatics.settings.server.Setting;
import com.ralnoro.ibiomatics.settings.server.SettingsServerInterface;
import com.ralnoro.ibiomatics.utils.LoggingUtils;

import java.awt.Component;
import java.awt.Frame;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides client access to the settings server.
 */
public class SettingsController
{
    private static final String CLASS_NAME = SettingsController.class.getName();
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
    private static final Log logger = LogFactory.getLog (CLASS_NAME);

    /**
     * Passed both when the server is created and when it is released, so the two calls refer to
     * the same application.
     */
    private static final String SETTINGS_SERVER_CLASS = "com.ralnoro.ibiomatics.settings.server.SettingsServer";

    //
    // Instance variables
    //
    private Map props = null;
    private String connectionID = null;
    private ApplicationFactory applicationFactory = null;
    private SettingsServerInterface settingsServer = null;
    /**
     * The local copy of the audit state; getAudit reads it without asking the server.
     */
    private boolean auditSwitch = false;
    private String username = "";

    /**
     * Construct a new connection to the settings server.
     *
     * @param props - connection properties, e.g. connectionID and username
     * @param appFactory - application factory for connection control, created from props if null
     *
     * @throws Exception - if connection cannot be established
     */
    public SettingsController(Map props, ApplicationFactory appFactory)
            throws Exception
    {
        // save away values for later use
        this.props = props;
        // props must not be null, since it is read directly; a missing connectionID or username
        // key leaves that field null.
        applicationFactory = appFactory;
        // set connection information
        connectionID = (String) props.get ("connectionID");
        username = (String) props.get ("username");

        // setup for server connection
        try {
            // A factory passed in by the caller is used as is; only a null one is replaced by one
            // built from props.
            if ( null == applicationFactory )
            {
                applicationFactory = new ApplicationFactory ( props );
            }
            settingsServer = (SettingsServerInterface) applicationFactory.createApplication (SETTINGS_SERVER_CLASS, connectionID);
        }
        catch (Exception ex) {
            // Every failure while creating the factory or the server ends up here, so the
            // constructor either completes with a server or throws.
            throw new Exception ("Connection to server NOT established:\n" + ex);
        }

        logger.debug ("settingsServer connection established.");
    }

    /**
     * @return connection properties
     */
    public Map getConnectionProps ()
    {
        return props;
    }

    /**
     * @return application factory
     */
    public ApplicationFactory getApplicationFactory ()
    {
        return applicationFactory;
    }

    /**
     * Closes the connection to the settings server.
     */
    public void close()
    {
        try {
            // If the server was never set, nothing is released and the closed message is logged
            // anyway.
            if (settingsServer != null) {
                applicationFactory.releaseApplication (settingsServer,
                                                       SETTINGS_SERVER_CLASS,
                                                       connectionID);
            }
        }
        catch (Exception ex) {
            logger.error ("Error closing SettingsServer server.", ex);
        }
        logger.debug ("SettingsServer connection closed.");
    }

    /**
     *
     * Generic method to handle connection errors.
     *
     * @param parent - calling frame for error alert
     * @param message - error message
     * @param ex - connection exception
     */
    public static void handleException (Object parent, String message, Exception ex)
    {
        Frame parentFrame = null;

        // A Frame is also a Component, so for a Frame the check below replaces the looked-up frame
        // with the parent itself; any other parent, null included, leaves parentFrame null.
        if (parent instanceof Component) {
            parentFrame = JOptionPane.getFrameForComponent ((Component) parent);
        }

        if (parent instanceof Frame) {
            parentFrame = (Frame) parent;
        }

        JOptionPane.showMessageDialog (parentFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
        // ex must not be null; the stack trace is printed only after the user has closed the error
        // dialog.
        ex.printStackTrace();
    }

    /**
     * Returns audit status.
     *
     * @return true is auditing enabled
     */
    public boolean getAudit()
    {
        return auditSwitch;
    }

    /**
     * Sets auditing status locally and on server.
     *
     * @param newVal on or off
     */
    public void setAudit(boolean newVal)
    {
        try {
            // auditSwitch changes only if the server call succeeds, so a failure leaves the local
            // value as it was.
            settingsServer.setAudit(newVal);
            auditSwitch = newVal;
        } catch (Exception ex) {
            logger.error("ERROR: trying to set audit on server", ex);
        }

        try {
            // The logging configuration is reloaded whether or not the server accepted the new
            // audit value.
            LoggingUtils.reloadLoggingConfiguration();
        } catch (Exception ex) {
            logger.error("ERROR: trying to reloadLoggingConfiguration", ex);
        }
    }

    /**
     * @return a display text for the setting type, or null if the type is unknown
     */
    public String getTypeDescription(int type) {
        String typeDescription = null;
        // The type codes are single bit values from 1 to 128; any other value, such as 3, returns
        // null.
        switch (type) {
            case 1:
                typeDescription = "Created Column";
                break;

            case 2:
                typeDescription = "Filter";
                break;

            case 4:
                typeDescription = "Grouping";
                break;

            case 8:
                typeDescription = "Patient Cohort";
                break;

            case 16:
                typeDescription = "Parameter Definition";
                break;

            case 32:
                typeDescription = "Process Settings";
                break;

            case 64:
                typeDescription = "Domain Definition";
                break;

            case 128:
                typeDescription = "User Option";
                break;
        }

        return typeDescription;
    }

    public CodedMessageReturnValue putSetting(Setting setting)
    {
        // Returns the server's result, or null if the call threw.
        CodedMessageReturnValue retval = null;
        try {
            retval = settingsServer.putSetting(setting);
        }
        catch (Exception ex) {
            logger.error("ERROR: putSetting", ex);
        }

        return retval;
    }

    public Setting[] getSettings(int[] types,
                                 String[] users,
                                 String nameRegExp,
                                 String descriptionRegExp,
                                 int scopeFilter,
                                 String relationshipsRegExp,
                                 Date after,
                                 Date before)
    {
        // Returns null if the server call threw, so callers see the same result as when the server
        // itself returns null.
        Setting[] settings = null;
        try {
            settings = settingsServer.getSettings(types, users, nameRegExp, descriptionRegExp, scopeFilter, relationshipsRegExp, after, before);
        }
        catch (Exception ex) {
            logger.error("ERROR: getSettings", ex);
        }

        return settings;
    }

    public void deleteSetting(Setting setting)
    {
        try {
            settingsServer.deleteSetting(setting);
        }
        catch (Exception ex) {
            logger.error("ERROR: deleteSetting", ex);
        }
    }

    public void deleteSettings(Setting[] settings)
    {
        try {
            settingsServer.deleteSettings(settings);
        }
        catch (Exception ex) {
            logger.error("ERROR: deleteSetting", ex);
        }
    }

    public String getUsername()
    {
        return username;
    }

    public boolean canOverrideUser()
    {
        // Defaults to false, so a failed server call denies overriding the user.
        boolean overrideUser = false;
        try {
            overrideUser = settingsServer.canOverrideUser();
        }
        catch (Exception ex) {
            logger.error("ERROR: canOverrideUser", ex);
        }

        return overrideUser;
    }
}
