package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.nls.RBBase;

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

/** RB - Application 'Resources' Manager:
//      provides an interface for extracting string resources
//  from the Application's properties based on a 'tag' string.
//
//      Individual resources (strings) that need to be looked up
//  from the Application's properties are specified by
//  2 elements that are concatenated together:
//      1) a class key, e.g. "frmMain."
//      2) a sub key, e.g. "mnuExit.txt"
//
//      Besides plain string lookups, helpers are provided for
//  creating menus, menu items and configuring Actions from resources.
*/
public final class RB extends RBBase {

    //************************************************************************
    //**					 Instance Controller							**
    //************************************************************************
	/** singleton controller (instance) */
    static private RB rb = new RB();
    // -------------------- Instance Controller -----------------------------
	

    //************************************************************************
    //**					 	resource extraction							**
    //************************************************************************

    /** Returns a string resource specified by the classKey and subKey.
    //
    //      The classKey and the subKey are concatenated together to form the
    //  string that is then used to search the Application's properties.
    //
    //  @param  classKey generic category string prefixed to subKey,
    //          i.e. "frmMain." or "txtDispKey."
    //
    //  @return the string resource located in the Application's properties.
    */
    public static String getStringResource(String classKey, String subKey)
	{
        // Keys are joined with no separator, so the class key must carry its own trailing dot, for
        // example "frmMain." plus "mnuExit.txt".
        return rb._getStringResource(classKey + subKey);
	}
    public static String getStringResource(String classKey, String subKey, Locale locale)
	{
        return rb._getStringResource(classKey + subKey, locale);
	}

    public static String getStringResource(String key)
	{
        return rb._getStringResource(key);
	}

    public static String getStringResource(String key, Locale locale)
	{
        return rb._getStringResource(key, locale);
	}

    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }

    // -------------------- resource extraction ------------------------------


    //************************************************************************
    //**						UI management						**
    //************************************************************************

    /** extract a KeyStroke for a given item's 'accelerator key'
    //
    //  The resource holds a KeyEvent field name optionally followed by
    //  comma separated ActionEvent modifier field names.
    //
    //  @return the KeyStroke, or null if it can't be resolved
    */
    public static KeyStroke getKeyStrokeResource(String classKey, String subKey)
	{
        // The resource names a KeyEvent field, optionally followed by comma-separated ActionEvent
        // modifier fields. For example "VK_S, CTRL_MASK" gives S with Ctrl. Any failure returns
        // null, including a missing resource, an unknown field name, or an empty value, which
        // leaves key null.
        KeyStroke ks = null;
        try {
            String str = getStringResource(classKey, subKey);
            StringTokenizer st = new StringTokenizer(str, ",", false);
            String key = null;
            int mod = 0;
            if (st.hasMoreTokens()) {
                key = st.nextToken().trim();
            }
            while (st.hasMoreTokens()) {
                String s = st.nextToken().trim();
                // Modifier names are resolved by reflection and OR'd together, so a repeated name
                // changes nothing.
                int test = Class.forName("java.awt.event.ActionEvent").getField(s).getInt(null);
                mod |= test;
            }
            // construct the KeyStroke
            ks = KeyStroke.getKeyStroke(Class.forName("java.awt.event.KeyEvent").getField(key).getInt(null), mod);
        }
        catch(Exception ex) {
            ks = null;
        }
        return ks;
	}

    /** locate a KeyEvent code for a given item's 'mnemonic key'
    //
    //  @return the key code, or 0 if it can't be resolved
    */
    public static int getMnemonicKeyResource(String classKey, String subKey)
	{
        // The resource is a KeyEvent field name such as "VK_X". Any failure yields 0, which means
        // no mnemonic.
        int mnem = 0;
        try {
            String str = getStringResource(classKey, subKey);
            mnem = Class.forName("java.awt.event.KeyEvent").getField(str).getInt(null);
        }
        catch(Exception ex) {
            mnem = 0;
        }
        return mnem;
	}

    /** creates a 'JMenu'
    //
    //  @param  className generic class string prefixed to menu title,
    //      description and mnemonic keys. i.e. "frmMain", or "txtDispKey"
    //
    //  @return creates a JMenu according to the specifications
    //      <br> throws a MissingResourceException if a resource can't be found
    */
    public static JMenu makeMenu(String className, String textName, String textDesc,
        String mnemonic)
    {
        // Only the title and description lookups can throw MissingResourceException. A missing
        // mnemonic quietly becomes 0.
        try {
            JMenu mnu = new JMenu(getStringResource(className, textName));
            mnu.setMnemonic(getMnemonicKeyResource(className, mnemonic));
            // for screen reader
            mnu.getAccessibleContext().setAccessibleDescription(getStringResource(className, textDesc));
            return mnu;
        } catch(MissingResourceException ex) {
            throw ex; // back 2 u ;)
        }
    }

    /** creates a 'JMenuItem' given 'resolved' strings
    //
    //  @param  action if not null, the Action to use for the JMenuItem
    //          if null, a placeholder JMenuItem w/o an Action is created.
    //  @param  resClass generic class string prefixed to the mnemonic
    //          and accelerator keys.
    //
    //  @param  accelParms sub key of the accelerator resource.
    //
    //  @return a JMenuItem
    */
    public static JMenuItem makeMenuItemFromStrings(Action action, String resClass,
                String textName, String textDesc, String mnemonic, String accelParms)
	{
        try {
            JMenuItem mi = null;
            // Here textName and textDesc are display text that has already been resolved, not
            // resource keys.
            if (action != null) {
                // Configure the Action since there is one
                action.putValue(Action.NAME, textName);
                action.putValue(Action.SHORT_DESCRIPTION, textDesc);
                action.putValue(Action.MNEMONIC_KEY, new Integer(getMnemonicKeyResource(resClass, mnemonic)));
                // use the Action
                mi = new JMenuItem(action);
            }
            else {
                // we'll have an Action later on... (this is weak)
                mi = new JMenuItem("<no action>");
            }
            // The accelerator is touched only when a sub key is given. A failed lookup passes
            // null, which leaves the item without an accelerator.
            if ((accelParms != null) && (accelParms.length()>0)) {
                mi.setAccelerator(getKeyStrokeResource(resClass, accelParms));
            }
            return mi;
        } catch(MissingResourceException ex) {
            throw ex; // back 2 u ;)
        }
	}

    /** creates a 'JMenuItem' given resource keys...
    //
    //  @param  action if not null, the Action to use for the JMenuItem
    //          if null, a placeholder JMenuItem w/o an Action is created.
    //
    //  @param  resClass generic class string prefixed to the sub keys.
    //
    //  @param  textName sub key of the menu text resource.
    //
    //  @param  textDesc same as above, but its value is used as the
    //          short description of the action.
    //
    //  @param  accelParms sub key of the accelerator resource.
    //
    //  @return a JMenuItem if it can find all the resources specified
    //      <br> throws a MissingResourceException if a resource can't be found
    */
    public static JMenuItem makeMenuItem(Action action, String resClass,
            String textName, String textDesc, String mnemonic, String accelParms)
	{
        // Both the name and the description resources must exist, or MissingResourceException
        // reaches the caller.
        try {
            // extract string resources
            String nameText = getStringResource(resClass, textName);
            String descText = getStringResource(resClass, textDesc);
            // now create the Menu Item and set the accelerator key
            return makeMenuItemFromStrings(action, resClass, nameText, descText,  mnemonic, accelParms);
        } catch(MissingResourceException ex) {
            throw ex; // back 2 u ;)
        }
	}

    // *** String/Action Interface ***

    /** Configure an Action's properties from Resources.
    //  name, desc, long desc, image, actioncommand,    mnemonic+accelerator
    //      desc defaults to name, long desc defaults to desc
    //
    //  @param  resClass is general class string prefixed to the keys,
    //          i.e. "frmMain" or "txtDispKey".
    //  @param  baseResourceKey is the end portion of resource strings
    //          used to select them from the Application properties, e.g. the
    //          name of an Action called "Exit" is looked up as
    //          resClass + ".mnu" + "Exit" + ".txt".
    //  @return sets the values of the action
    //          a MissingResourceException is thrown if the name can't be found.
    //
    */
    public static void setActionPropertiesFromResource(Action action,
        String resClass, String baseResourceKey) throws MissingResourceException
	{
        // Keys here take the form resClass + ".mnu" + optional part + baseResourceKey + ".txt".
        // With "frmMain" and "Exit" the name is "frmMain.mnuExit.txt" and the short description is
        // "frmMain.mnudescExit.txt". resClass is passed without a trailing dot here.
        String prefix = resClass + ".mnu"; // resource type
        String suffix = baseResourceKey + ".txt"; // base resource
        String temp = "";
        try {
            // A missing name propagates to the caller. Any other failure falls back to the base
            // key as the name.
            temp = getStringResource(prefix+suffix);
        }
        catch(MissingResourceException ex) {
            throw ex;
        }
        catch(Exception ex) {
            // ignore any other resource problems
            temp = baseResourceKey;
        }
        action.putValue(Action.NAME, temp);
        try {
            // Fallback chain: short description defaults to the name, and long description
            // defaults to the short description.
            temp = getStringResource(prefix+"desc"+suffix);
        }
        catch(Exception ex) {
            // ignore any resource problems, just reuse name
            temp = (String)action.getValue(Action.NAME);
        }
        action.putValue(Action.SHORT_DESCRIPTION, temp);
        try {
            temp = getStringResource(prefix+"longdesc"+suffix);
        }
        catch(Exception ex) {
            // ignore any resource problems, just reuse short desc
            temp = (String)action.getValue(Action.SHORT_DESCRIPTION);
        }
        action.putValue(Action.LONG_DESCRIPTION, temp);
        try {
            // The image resource holds a class-path path. The icon is set only when it loads.
            temp = getStringResource(prefix+"image"+suffix);
            ImageIcon buten = createImage(temp);
            if (buten != null) {
                action.putValue(Action.SMALL_ICON, buten);
            }
        }
        catch(Exception ex) {
            // ignore any resource problems, just skip it
        }
        try {
            temp = getStringResource(prefix+"actioncommand"+suffix);
        }
        catch(Exception ex) {
            // ignore any resource problems, just reuse base
            temp = baseResourceKey;
        }
        // Looked up as, for example, "frmMain.mnunemExit.txt". The boxed value is never null, so a
        // mnemonic is always stored, 0 when missing.
        Integer mnem = new Integer(getMnemonicKeyResource(resClass, ".mnunem"+suffix));
        if (mnem != null) {
            action.putValue(Action.MNEMONIC_KEY, mnem);
        }
        // Looked up as, for example, "frmMain.mnuaccExit.txt". A null KeyStroke is stored as is,
        // leaving no accelerator.
        KeyStroke keys = getKeyStrokeResource(resClass, ".mnuacc"+suffix);
        if (mnem != null) {
            action.putValue(Action.ACCELERATOR_KEY, keys);
        }

    }
    // -------------------- UI management ------------------------------


    //************************************************************************
    //**						Icon Management							**
    //************************************************************************

    /** creates an Icon from the given filename path
    */
    public static ImageIcon createImage(String aFilePath) {
        ImageIcon image = null;

        try {
            // The path is resolved from the class-path root by RB's class loader. Any failure to
            // build the icon is printed and null is returned.
            URL fileURL = RB.class.getClassLoader().getResource(aFilePath);
            image = new ImageIcon(fileURL);
        }
        catch(Exception ioe) {
            System.out.println("RB.createImage() Error: " + ioe);
        }
        return image;
    }
    // -------------------- Icon Management -----------------------------
	

} // [end] class RB
