/*
 * Starts the settings selector as a desktop window: the constructor builds a SettingsController
 * from the command-line arguments, links its timeout warnings and shutdown to this frame, and
 * shows a SettingsSelector with its menu bar. main sizes and places the frame from stored user
 * preferences and shows it. The exit menu item, the window close button and a timeout shutdown all
 * lead into close, which saves the frame bounds to the same preference node before closing the
 * controller and exiting.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownEvent;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownListenerAdapter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsSelectorAppLoader extends Application {

  /* Start of Framework Declarations  */

  private static final String CLASS_NAME = SettingsSelectorAppLoader.class.getName();
  /**
   * The simple class name plus a dot, "SettingsSelectorAppLoader.", used as the prefix for
   * resource keys and as the name of the preferences child node.
   */
  private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
  private static final Log logger = LogFactory.getLog(CLASS_NAME);

  /* End of Framework Declarations  */

  private JRootPane root;
  private Container contPane;
  private JMenuBar menuBar;

  private SettingsController settingsController = null;
  private SettingsSelector settingsSelector;

  /**
   * close(false) lets the selector refuse the exit.
   */
  private AbstractAction actionFileExit = new AbstractAction() {

    public void actionPerformed(ActionEvent ae) {
      close(false);
    }
  };

    /* Constructor */
  public SettingsSelectorAppLoader() {
    super();
  }

  public SettingsSelectorAppLoader(String[] args) {
    super(args);

    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent evt) {
        actionFileExit.actionPerformed(null);
      }
    });

    splashWindow.setMessage("Connecting to server...");

    root = getRootPane();
    contPane = root.getContentPane();
    contPane.setLayout(new BorderLayout());

    setMainTitle(this, RB.getStringResource("SettingsSelectorAppLoader.app.main.title.txt"));

    // Copy the command line arguments into a Hashtable for the controller.
    Hashtable props = new Hashtable(commandLineArguments);

    try {
      // If the controller cannot be built, the error is only logged and the selector is still
      // created with a null controller.
      settingsController = new SettingsController(props, null);
      settingsController.getApplicationFactory().addApplicationTimeoutShutdownListener(new ApplicationTimeoutShutdownListenerAdapter() {

        public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent event) {
          // The event data is an int array whose first two elements are passed on to the factory's
          // warning handler.
          settingsController.getApplicationFactory().handleTimeoutWarning(SettingsSelectorAppLoader.this, ((int[]) event.getData())[0], ((int[]) event.getData())[1]);
        }

        public void timeoutShutdown(ApplicationTimeoutShutdownEvent event) {
          // A timeout shutdown forces the close, so the selector cannot veto it.
          SettingsSelectorAppLoader.this.close(true);
        }
      });
    } catch (Exception ex) {
      logger.error("Error creating SettingsController.", ex);
      settingsController = null;
    }

    settingsSelector = new SettingsSelector(settingsController, true, -1);
    root.setJMenuBar(settingsSelector.getMenuBar());

    // With no file menu, no exit item is added.
    JMenu fileMenu = settingsSelector.getFileMenu();
    if (fileMenu != null) {
      fileMenu.addSeparator();
      JMenuItem mnuFileExit = RB.makeMenuItem(actionFileExit, MAIN_RESOURCE_TAG, "mnuFile_Exit.txt", "mnudescFile_Exit.txt", "mnumnemFile_Exit.txt", "mnuacclFile_Exit.txt");
      fileMenu.add(mnuFileExit);
    }

    contPane.removeAll();
    contPane.add(settingsSelector);
    root.updateUI();

    splashWindow.close();
  }

  public static void main(String[] args) {
    SettingsSelectorAppLoader application = new SettingsSelectorAppLoader(args);
    Preferences selPrefs = Preferences.userNodeForPackage(SettingsSelectorAppLoader.class);
    String tmpString;
    Preferences prefs = selPrefs.node(MAIN_RESOURCE_TAG);

    // Stored values have the form "width,height"; e.g. "800,600" splits at the comma into 800 and
    // 600. The resource bundle supplies the default when nothing is stored.
    tmpString = prefs.get("MAIN_FRAME_SIZE", RB.getStringResource(MAIN_RESOURCE_TAG, "defaultApplicationSize.txt"));
    int x = Integer.parseInt(tmpString.substring(0, tmpString.indexOf(',')));
    int y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',') + 1));
    logger.debug(SettingsSelectorAppLoader.class + " frame size = " + tmpString + " = " + x + ", " + y);
    application.setSize(x, y);

    tmpString = prefs.get("MAIN_FRAME_LOCATION", RB.getStringResource(MAIN_RESOURCE_TAG, "defaultApplicationLocation.txt"));
    logger.debug(SettingsSelectorAppLoader.class + " frame location = " + tmpString);

    // "center" centres the frame on the screen; any other value is read as "x,y" in the same way
    // as the size.
    if ("center".equalsIgnoreCase(tmpString))
      application.setLocationRelativeTo(null);
    else {
      x = Integer.parseInt(tmpString.substring(0, tmpString.indexOf(',')));
      y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',') + 1));
      application.setLocation(x, y);
    }

    application.show();
  }

  /**
   * Bounds are saved before the exit decision, so they are stored even when the selector declines.
   * The JVM exits only if the selector exists and either the close is forced or the selector's own
   * close returns true, and the controller is closed first. Any exception is logged and the window
   * stays open.
   */
  public void close(boolean forcedClose) {
    Preferences selPrefs = Preferences.userNodeForPackage(SettingsSelectorAppLoader.class);
    Preferences prefs = selPrefs.node(MAIN_RESOURCE_TAG);

    prefs.put("MAIN_FRAME_LOCATION", String.valueOf(getX()) + "," + String.valueOf(getY()));
    prefs.put("MAIN_FRAME_SIZE", String.valueOf(getWidth()) + "," + String.valueOf(getHeight()));

    try {
      if (settingsSelector != null && (forcedClose || settingsSelector.close())) {
        if (settingsController != null) {
          settingsController.close();
          settingsController = null;
        }

        System.exit(0);
      }
    }
    catch (Exception excep) {
      logger.error("", excep);
    }
  }
}
