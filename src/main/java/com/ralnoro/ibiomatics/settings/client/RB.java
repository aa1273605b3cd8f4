package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.nls.RBBase;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Resources manager for the messages associated with the default locale.
 * <p/>
 * @see RBBase
 */
public final class RB
        extends RBBase
{
    /**
     * Single shared instance; every static method delegates to it.
     */
    private static RB rb = new RB ();

    //
    // Public methods
    //
    /**
     * @param classKey - overall prefix for this set of resources
     * @param subKey - identifier key for resoruce, e.g., "name", appended to classKey
     * <p/>
     * @return The string resource for the fully qualified key classKey + subKey
     */
    public static String getStringResource (String classKey, String subKey)
    {
        // Keys are joined without a separator, so classKey carries its own trailing dot, e.g.
        // "CopyEditSettingsPanel." + "rdoPublic.txt".
        return rb._getStringResource (classKey + subKey);
    }

    /**
     * @param classKey - overall prefix for this set of resources
     * @param subKey - identifier key for resoruce, e.g., "name", appended to classKey
     * @param locale - preferred language code: en, ja, etc.
     * <p/>
     * @return The string resource associated with the specified subkey for the specified language.
     */
    public static String getStringResource (String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource (classKey + subKey, locale);
    }

    /**
     * @param key the fully qualified key to the specific bundle entry
     * <p/>
     * @return The string resource associated with the specified key for the default language.
     */
    public static String getStringResource (String key)
    {
        return rb._getStringResource (key);
    }

    /**
     * @param key the fully qualified key to the specific bundle entry
     * @param locale - preferred language code: en, ja, etc.
     * <p/>
     * @return The string resource associated with the specified key for the specified language.
     */
    public static String getStringResource (String key, Locale locale)
    {
        return rb._getStringResource (key, locale);
    }

    /**
     * @return The resources instance
     */
    public static ResourceBundle getResources ()
    {
        return rb._getResources ();
    }

    //
    // KeyStroke query methods
    //

    /**
     * Finds and generates a KeyStroke for the resources parameters.
     * <p/>
     * @param classKey main part of resource key
     * @param subKey   code associated with the accelerator
     * <p/>
     * @return A KeyStroke built from the resource, or null if it cannot be built.
     */
    public static KeyStroke getKeyStrokeResource (String classKey, String subKey)
    {
        try {
            String keyNames = getStringResource (classKey, subKey);

            // comma separated: key name followed by modifier names
            String delims = ",";

            // An empty value yields no tokens. keyId then stays null, getField(null) throws, and
            // the method returns null.
            StringTokenizer st = new StringTokenizer (keyNames, delims, false);
            String keyId = null;
            int keyMod = 0;

            // first element is the key
            if (st.hasMoreTokens ()) {
                keyId = st.nextToken ().trim ();
            }

            // succeeding elements specify the modifiers.
            while (st.hasMoreTokens ()) {
                String modName = st.nextToken ().trim ();

                // Modifier names are public ActionEvent fields, ORed together. "VK_S, CTRL_MASK,
                // SHIFT_MASK" gives KeyEvent.VK_S with CTRL_MASK | SHIFT_MASK. One unknown name
                // makes the whole result null, not a keystroke without that modifier.
                Field keyField = (Class.forName ("java.awt.event.ActionEvent")).getField (modName);
                keyMod |= keyField.getInt (null);
            }

            // get the desired key
            Field keyFid = (Class.forName ("java.awt.event.KeyEvent")).getField (keyId);
            int realKey = keyFid.getInt (null);

            return KeyStroke.getKeyStroke (realKey, keyMod);
        }
        catch (Exception ex) {
            // Any failure gives null instead of an exception: a missing resource, an unknown field
            // name or an empty value.
            return null;
        }
    }

    /**
     * Gets the mnemonic key.
     * <p/>
     * @param classKey main part of resource key
     * @param subKey   identification code for the specific parameter for the class
     * <p/>
     * @return an appropriate key code, or 0 if none is found
     */
    public static int getMnemonicKeyResource (String classKey, String subKey)
    {
        try {
            String keyName = getStringResource (classKey, subKey);
            // The resource value must be the exact name of a KeyEvent field, such as "VK_F".
            Field keyFid = (Class.forName ("java.awt.event.KeyEvent")).getField (keyName);
            return keyFid.getInt (null);
        }
        catch (Exception ex) {
            // 0 means no mnemonic to Swing buttons, so a missing or bad value just leaves the menu
            // without one.
            return 0;
        }
    }

    //
    // Menu and action creation from resources.
    //

    /**
     * Makes a menu.
     * <p/>
     * @param resClass main part of resource key
     * @param textName name for the menu
     * @param textDesc description of the menu
     * @param mnemonic mnemonic key assigned to this menu
     * <p/>
     * @return A JMenu with it's settings from the specified resources.
     */
    public static JMenu makeMenu (String resClass, String textName, String textDesc,
                                  String mnemonic)
    {
        JMenu mnuMnu = null;

        try {
            mnuMnu = new JMenu (getStringResource (resClass, textName));
            mnuMnu.setMnemonic (getMnemonicKeyResource (resClass, mnemonic));
            mnuMnu.getAccessibleContext ().setAccessibleDescription (getStringResource (resClass, textDesc));
        }
        catch (MissingResourceException ex) {
            // Rethrowing changes nothing. A missing name or description propagates, while a
            // missing mnemonic has already become 0.
            throw ex;
        }
        return mnuMnu;
    }

    /**
     * (Re)sets a menu item and it's action using the specified action object.
     * <p/>
     * @param action     specific action desired
     * @param resClass   main part of resource key
     * @param textName   name for the menu
     * @param textDesc   description of the menu
     * @param mnemonic   mnemonic key associated with the menu
     * @param accelParms keystroke associated with the menu
     * <p/>
     * @return A JMenuItem with it's settings from the specified resources.
     */
    public static JMenuItem makeMenuItemFromStrings (final Action action,
                                                     final String resClass,
                                                     final String textName,
                                                     final String textDesc,
                                                     final String mnemonic,
                                                     final String accelParms)
    {
        JMenuItem mitMnu = null;

        try {
            if (action != null) {
                // The given action is changed in place, so every component sharing it sees the new
                // values. textName and textDesc are display text here, not keys; only mnemonic
                // and accelerator are looked up under resClass.
                action.putValue (Action.NAME, textName);
                action.putValue (Action.SHORT_DESCRIPTION, textDesc);
                action.putValue (Action.MNEMONIC_KEY, new Integer (getMnemonicKeyResource (resClass,
                                                                                           mnemonic)));
                mitMnu = new JMenuItem (action);
            }
            else {
                // Without an action the item is a placeholder and gets no mnemonic.
                mitMnu = new JMenuItem ("<no action>");
            }

            if (accelParms != null && accelParms.length () > 0) {
                // If the accelerator cannot be built, null is passed and the item has no
                // accelerator.
                mitMnu.setAccelerator (getKeyStrokeResource (resClass, accelParms));
            }
        }
        catch (MissingResourceException ex) {
            throw ex;
        }
        return mitMnu;
    }

    /**
     * (Re)sets a menu item and it's action using the specified action object.
     * <p/>
     * @param action     specific action desired
     * @param resClass   main part of resource key
     * @param textName   keysuffix for the menu item name
     * @param textDesc   keysuffix for the menu item description
     * @param mnemonic   mnemonic key associated with the menu item
     * @param accelParms keystroke associated with the menu item
     * <p/>
     * @return A JMenuItem with it's settings from the specified resources.
     */
    public static JMenuItem makeMenuItem (final Action action, final String resClass,
                                          final String textName,
                                          final String textDesc, final String mnemonic, final String accelParms)
    {
        JMenuItem mitMnu = null;
        try {
            // Both keys are resolved before delegating, so a missing one throws
            // MissingResourceException and no item is built.
            String nameText = getStringResource (resClass, textName);
            String descText = getStringResource (resClass, textDesc);

            mitMnu = makeMenuItemFromStrings (action, resClass, nameText, descText,
                                              mnemonic, accelParms);
        }
        catch (MissingResourceException ex) {
            throw ex;
        }
        return mitMnu;
    }

    /**
     * Sets name, descriptions, icon, action command, mnemonic and accelerator of an action from
     * resources whose keys are built from resClass + ".mnu" + [part] + baseResourceKey + ".txt".
     * <p/>
     * @param actExtendedProperties the desired action object
     * @param resClass              resources key prefix
     * @param baseResourceKey       resources key for "main" part of this configuration
     * <p/>
     * @throws java.util.MissingResourceException if the name resource does not exist
     */
    public static void setActionPropertiesFromResource (final Action actExtendedProperties,
                                                        final String resClass,
                                                        final String baseResourceKey)
            throws MissingResourceException
    {
        // With resClass "App" and baseResourceKey "Save" the keys are "App.mnuSave.txt" (name),
        // "App.mnudescSave.txt", "App.mnulongdescSave.txt", "App.mnuimageSave.txt",
        // "App.mnuactioncommandSave.txt", "App.mnunemSave.txt" (mnemonic) and "App.mnuaccSave.txt"
        // (accelerator).
        String strKey = resClass + ".mnu";
        String key;
        String keySuffix = baseResourceKey + ".txt";
        String name = "";
        String description = "";
        String longDescription = "";
        String imagePath = "";
        String actionCommand = "";
        ImageIcon imageIcon = null;

        // for the name we do not use a default key value
        // a missing resource exception is passed on
        try {
            key = strKey + keySuffix;
            name = getStringResource (key);
        }
        catch (MissingResourceException ex) {
            throw ex;
        }
        catch (Exception ex) {
            name = baseResourceKey; // just use plain baseResourceKey as value for this key
        }

        // NAME must be set before the description lookup, whose fallback reads it back.
        actExtendedProperties.putValue (Action.NAME, name);

        try {
            key = strKey + "desc" + keySuffix;
            description = getStringResource (key);
        }
        catch (Exception ex) {
            // Fallback chain: description falls back to the name, long description to the
            // description.
            description = (String) actExtendedProperties.getValue (Action.NAME);
        }

        actExtendedProperties.putValue (Action.SHORT_DESCRIPTION, description);


        try {
            key = strKey + "longdesc" + keySuffix;
            longDescription = getStringResource (key);
        }
        catch (Exception ex) {
            longDescription = (String) actExtendedProperties.getValue (Action.SHORT_DESCRIPTION);
        }

        actExtendedProperties.putValue (Action.LONG_DESCRIPTION, longDescription);

        // image may not exist
        try {
            key = strKey + "image" + keySuffix;
            imagePath = getStringResource (key);
            imageIcon = createImage (imagePath);
            if (imageIcon != null) {
                actExtendedProperties.putValue (Action.SMALL_ICON, imageIcon);
            }
        }
        catch (Exception ex) {
            // A missing image key or an image that cannot be loaded leaves SMALL_ICON unset.
            ;
        }

        try {
            key = strKey + "actioncommand" + keySuffix;
            actionCommand = getStringResource (key);
        }
        catch (Exception ex) {
            actionCommand = baseResourceKey;
        }

        actExtendedProperties.putValue (Action.ACTION_COMMAND_KEY, actionCommand);

        // A missing or bad mnemonic resource stores 0.
        Integer mnuMnemKey = new Integer (getMnemonicKeyResource (resClass, ".mnunem" + keySuffix));

        if (mnuMnemKey != null) {
            actExtendedProperties.putValue (Action.MNEMONIC_KEY, mnuMnemKey);
        }

        KeyStroke keyAcc = getKeyStrokeResource (resClass, ".mnuacc" + keySuffix);

        // The accelerator is stored only if one could be built.
        if (keyAcc != null) {
            actExtendedProperties.putValue (Action.ACCELERATOR_KEY, keyAcc);
        }
    }

    /**
     * Creates an image from the given path, loaded through the class loader of this class.
     * <p/>
     * @param aFilePath Path to the desired file
     * <p/>
     * @return An appropriate image icon, or null on error.
     */
    public static ImageIcon createImage (final String aFilePath)
    {
        ImageIcon imgImage = null;

        try {
            ClassLoader cld = RB.class.getClassLoader ();
            // The path is resolved by the class loader from the class path root, without a leading
            // slash.
            URL url = cld.getResource (aFilePath);
            imgImage = new ImageIcon (url);
        }
        catch (Exception ioe) {
            // Any failure is printed to standard output and the method returns null.
            System.out.println("RB.createImage() Error: " + ioe);
        }

        return imgImage;
    }
}
