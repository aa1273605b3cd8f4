package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>SettingsSelector</code>class defines a "Query Based"
 * entry and selection interface for the creation, modification and
 * deletion of Settings.
 *
 */

public class SettingsSelector extends JPanel
{
    // custom resource management
    private static final String CLASS_NAME = SettingsSelector.class.getName();
    /**
     * Evaluates to the simple class name plus a dot, "SettingsSelector.". It serves as both the
     * preferences node name and the resource key prefix.
     */
    private static final String MAIN_RESOURCE_TAG = new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.')+1)).append(".").toString();

    // the logger
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    // general instance variables
    private SettingsController settingsController = null;

    // top level menubar and standard menu bar items
    private JMenuBar menuBar = null;
    private JMenu fileMenu = null;
    private JMenu editMenu = null;
    private JMenu viewMenu = null;
    private JMenu toolsMenu = null;
    private JMenu helpMenu = null;

    // various GUI component instance variables
    private JPanel queryPanel = null;
    private SettingsTable settingsTable = null;
    private JPanel controlButtonsPanel = null;
    private JDialog dlgMain = null;
    private Component glassPane = null;
    private Vector currentFilters = new Vector();
    private Preferences selPrefs = null;
    private String  prefPrefix = "QUERY_SETTINGS_FILTERS";
    private boolean editMode = false;
    private Object[]  scopeTypes = {"Both", "Public", "Private"};
    private Object[]  settingsTypes = {"Created Column", "Filter", "Grouping", "Patient Cohort",
                                       "Parameter Definition", "Process Settings",
                                       "Domain Definition", "User Option"};
    private EventListenerList listenerList = new EventListenerList();
    private JComboBox typeCB = null;
    private JComboBox scopeCB = null;
    private JComboBox queryCB = null;
    private JPopupMenu popupMenu = null;
    private int settingType = 1;

    /**
     * This method creates the filter action for the query name combo box.
     *
     */
    public AbstractAction filterAction = new AbstractAction("Filter") {
        public void actionPerformed(ActionEvent e)
        {
            // The selection is null when nothing has been typed or chosen. The text is trimmed so
            // that " abc " and "abc" match the same history entry.
            String curFilter = (String)queryCB.getSelectedItem();
            if (curFilter == null) { curFilter = ""; }
            curFilter = curFilter.trim();

            // set the current scope filter (-1 = both, 1 = public, 2 = private)
            int scopeType = -1;
            // Anything other than "Public" or "Private", including "Both", leaves the scope at -1.
            String selectedScope = (String) scopeCB.getSelectedItem();
            if ("Public".equals(selectedScope))
            {
                scopeType = 1;
            }
            else
            {
                if ("Private".equals(selectedScope))
                {
                    scopeType = 2;
                }
            }

            // The table is refreshed before the history is updated, so the query still runs when
            // the history is full.
            settingsTable.updateTable(curFilter, settingType, scopeType);

            // make sure the queryCB contains this item - if not, add it in
            int numItems = queryCB.getItemCount();
            String theItem = null;
            boolean gotIt = false;
            // Exact, case-sensitive match against the trimmed text.
            for (int i = 0; i<numItems; i++)
            {
                theItem = (String)queryCB.getItemAt(i);
                if ( !gotIt)
                {
                  if (curFilter.equals(theItem))
                  {
                     gotIt = true;
                  }
                }
            }
            if ( !gotIt)
            {
                // The history is capped at ten entries. With ten or more items, the oldest (index 0)
                // is dropped before the new text is appended at the end, so ten entries stay ten.
                if (numItems > 9) // max 10 items
                {
                    queryCB.removeItemAt(0);
                }
                queryCB.addItem(curFilter);
            }

            // now reset the display text as it might have changed
            JTextComponent editor = (JTextComponent)queryCB.getEditor().getEditorComponent();
            editor.setText(curFilter);
        }
    };

    /**
     * This method creates the copy action for the popup menu.
     *
     */
   private AbstractAction copySettingAction = new AbstractAction("Copy...") {
        public void actionPerformed(ActionEvent e)
        {
            Setting setting = settingsTable.getSelectedSetting();
            CopyEditSettingsPanel copyEditSettingPanel = new CopyEditSettingsPanel(SettingsSelector.this, settingsController, false);
            copyEditSettingPanel.showDialog(SettingsSelector.this, setting);
        }
    };

    /**
     * This method creates the edit action for the popup menu.
     *
     */
   private AbstractAction editSettingAction = new AbstractAction("Edit...") {
        public void actionPerformed(ActionEvent e)
        {
            Setting setting = settingsTable.getSelectedSetting();
            CopyEditSettingsPanel copyEditSettingPanel = new CopyEditSettingsPanel(SettingsSelector.this, settingsController, true);
            copyEditSettingPanel.showDialog(SettingsSelector.this, setting);
        }
    };

    /**
     * This method creates the delete action for the popup menu.
     *
     */
   private AbstractAction deleteSettingAction = new AbstractAction("Delete...") {
        public void actionPerformed(ActionEvent e)
        {
            int[] selRows = settingsTable.getTable().getSelectedRows();
            if (selRows.length > 0) // anything selected?
            {
                int n = JOptionPane.showConfirmDialog(SettingsSelector.this, "Delete the selected Setting(s)?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
                // NO and closing the prompt both do nothing.
                if (n == JOptionPane.YES_OPTION) {
                    Setting[] settings = new Setting[selRows.length];
                    for (int i=0; i<selRows.length; i++)
                    {
                        settings[i] = settingsTable.getSetting(selRows[i]);
                    }
                    settingsController.deleteSettings(settings);
                    // Re-runs the current query with a null event to redisplay the table after
                    // deletion. The filter text is already in the history, so no entry is added.
                    filterAction.actionPerformed(null); // redisplay
                }
            }
        }
    };

    /**
     * This method creates the OK action button at the bottom of the panel.
     *
     */
    public AbstractAction okAction = new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e)
        {
            Setting setting = settingsTable.getSelectedSetting();
            // With no selection, OK leaves the dialog open and fires nothing.
            if (setting != null)
            {
                // The event source is the selector, not this anonymous action.
                fireSettingsEvent(new SettingsEvent(SettingsSelector.this, setting), 0);
                // Disposing the dialog fires windowClosed, which calls close() and saves the
                // filter history.
                dlgMain.dispose(); // destroy the panel
            }
        }
    };

    /**
     * This method creates the Apply action button at the bottom of the panel.
     *
     */
    public AbstractAction applyAction = new AbstractAction("Apply") {
        public void actionPerformed(ActionEvent e)
        {
            Setting setting = settingsTable.getSelectedSetting();
            if (setting != null)
            {
                fireSettingsEvent(new SettingsEvent(SettingsSelector.this, setting), 0);
            }
        }
    };

    /**
     * This method creates the close action for the file menu.
     *
     */
    public AbstractAction closeAction = new AbstractAction("Close") {
        public void actionPerformed(ActionEvent e)
        {
            dlgMain.dispose();
        }
    };

    /**
     * This method creates the about action for the help menu.
     *
     */
    private class AboutAction extends AbstractAction
    {
       public void actionPerformed(ActionEvent evt)
        {
            logger.info("preparing to display about dialog");
            about();
        }
    }

    private class PopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // A second press runs edit straight away on the selected setting, when edit is enabled
            // and the setting is the user's own or the controller grants override.
            if (e.getClickCount() > 1)
            {
                Setting selectedSetting = settingsTable.getSelectedSetting();
                if (editSettingAction.isEnabled() && (selectedSetting.getUser().equals(settingsController.getUsername()) || settingsController.canOverrideUser()))
                {
                    editSettingAction.actionPerformed(null);
                }
            }
            else
            {
                maybeShowPopup(e);
            }
        }

        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * of the two events carries it.
         */
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                // Sets enablement from the selection count first; the ownership check below then
                // overrides edit and delete. Reversing the order would re-enable them.
                setActions();
                // The actions work on the selected rows, so those are checked, not the row under
                // the pointer.
                int[] rows = settingsTable.getTable().getSelectedRows();
                boolean othersSelected = false;
                for (int i = 0; i < rows.length; i++)
                {
                    othersSelected |= settingsTable.getSetting(rows[i]).getUser().equals(settingsController.getUsername()) == false;
                }
                // When a selected row belongs to another user and the controller grants no
                // override, edit and delete are turned off. Otherwise, and for copy, the state
                // setActions gave stays.
                if (othersSelected && settingsController.canOverrideUser() == false)
                {
                    editSettingAction.setEnabled(false);
                    deleteSettingAction.setEnabled(false);
                }
                else
                {
                    editSettingAction.setEnabled(rows.length == 1);
                    deleteSettingAction.setEnabled(rows.length > 0);
                }
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }


    /**
    * Create object of the class <code>SettingsSelector</code> with specified
    * setting controller.
    *
    * @param setCon the setting controller
    * @param editMode indicates whether the component is in edit mode
    * @param settingType the setting type
    */
    public SettingsSelector(SettingsController setCon, boolean editMode, int settingType)
    {
        // History is stored per user, in a child node of this package's node named by
        // MAIN_RESOURCE_TAG.
        selPrefs = Preferences.userNodeForPackage(SettingsSelector.class).node(MAIN_RESOURCE_TAG);
        settingsController = setCon;
        this.editMode = editMode;
        this.settingType = settingType;

        // retrieve the stored filter entries from user prefs
        String filter = "";
        // Loads history keys QUERY_SETTINGS_FILTERS0 to QUERY_SETTINGS_FILTERS9, using "" for any
        // missing key. Duplicates are skipped, so the list can hold fewer than ten entries and
        // holds the empty string at most once.
        for (int i = 0; i < 10; i++)
        {
            filter = selPrefs.get(prefPrefix + i, "");
            if (currentFilters.contains(filter) == false)
            {
                currentFilters.add(filter);
            }
        }


        // the accompanying pop-up menu
        popupMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(copySettingAction);
        popupMenu.add(menuItem);
        menuItem = new JMenuItem(editSettingAction);
        popupMenu.add(menuItem);
        menuItem = new JMenuItem(deleteSettingAction);
        popupMenu.add(menuItem);

        // set up this panel's layout manager
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        setLayout(gridBag);

        // create the query panel
        GridBagLayout queryGBL = new GridBagLayout();
        GridBagConstraints queryGBC = new GridBagConstraints();
        queryPanel = new JPanel();
        queryPanel.setLayout(queryGBL);
        typeCB = new JComboBox(settingsTypes);
        typeCB.setSelectedItem(settingsController.getTypeDescription(settingType));
        typeCB.addActionListener(filterAction);
        // Both selections are made before their listeners are attached. filterAction uses queryCB
        // and settingsTable, which do not exist yet at this point, so firing it here would fail
        // with a null reference.
        typeCB.setEnabled(false); // disabled as we are now locked to the setting type
        scopeCB = new JComboBox(scopeTypes);
        scopeCB.setSelectedItem(scopeTypes[0]);
        scopeCB.addActionListener(filterAction);
        // The combo box keeps this Vector as its model rather than a copy, so the addItem and
        // removeItemAt calls in filterAction change currentFilters directly, and close() saves
        // that same list.
        queryCB = new JComboBox(currentFilters);
        JTextComponent editor = (JTextComponent)queryCB.getEditor().getEditorComponent();
        editor.setText("");
        queryCB.setEditable(true);
        queryCB.addActionListener(filterAction);
        queryGBC.gridx = 0;
        queryGBC.gridy = 0;
        queryGBC.fill = GridBagConstraints.NONE;
        queryGBC.anchor = GridBagConstraints.WEST;
        queryGBL.setConstraints(typeCB , queryGBC);
        queryPanel.add(typeCB);
        queryGBC.gridx = 1;
        queryGBC.fill = GridBagConstraints.NONE;
        queryGBC.anchor = GridBagConstraints.WEST;
        queryGBL.setConstraints(scopeCB , queryGBC);
        queryPanel.add(scopeCB);
        queryGBC.gridx = 2;
        queryGBC.weightx = 1;
        queryGBC.fill = GridBagConstraints.BOTH;
        queryGBC.anchor = GridBagConstraints.CENTER;
        queryGBL.setConstraints(queryCB, queryGBC);
        queryPanel.add(queryCB);

        // build up the rest of the components
        settingsTable = new SettingsTable(settingsController, editMode, settingType);

	settingsTable.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			setActions();
		}
	    });
        settingsTable.getTable().addMouseListener(new PopupListener());

        controlButtonsPanel = new JPanel();
        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(closeAction);
        JButton applyButton = new JButton(applyAction);
        controlButtonsPanel.add(okButton);
        controlButtonsPanel.add(cancelButton);
        controlButtonsPanel.add(applyButton);

        // add the above three components to this panel with the layout manager
        // the upper half
        gbc.weightx = 1;
        gbc.weighty = 0; // stays sized to widths etc.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        queryGBC.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(queryPanel, gbc);
        add(queryPanel);

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(settingsTable, gbc);
        add(settingsTable);

        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(controlButtonsPanel, gbc);
        add(controlButtonsPanel);
    }

    /**
     * Called when a selection changes.
     */
    private void setActions()
    {
	// With no rows selected, everything is off. With one row, copy, edit and delete are on. With
	// several rows, only delete is on, because copy and edit work on a single selected setting.
	if (settingsTable.getTable().getSelectedRowCount() == 0) {
	    copySettingAction.setEnabled(false);
	    editSettingAction.setEnabled(false);
	    deleteSettingAction.setEnabled(false);
	} else if (settingsTable.getTable().getSelectedRowCount() == 1) {
	    copySettingAction.setEnabled(true);
	    editSettingAction.setEnabled(true);
	    deleteSettingAction.setEnabled(true);
	} else {
	    copySettingAction.setEnabled(false);
	    editSettingAction.setEnabled(false);
	    deleteSettingAction.setEnabled(true);
	}
    }

    /**
     * This method sets the layout manager glass pane component.
     */
    public void setGlassPane(Component gp)
    {
        // Restores the cursor on the previous glass pane and hides it before replacing it.
        showNormalCursor();
        this.glassPane = gp;
    }

    /**
     * This method shows a Wait cursor and displays the panel glass pane.
     */
    public void showWaitCursor()
    {
        if (glassPane != null)
        {
            glassPane.setVisible(true);
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * This method restores the normal cursor and hides the panel glass pane.
     */
    public void showNormalCursor()
    {
        if (glassPane != null)
        {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            glassPane.setVisible(false);
        }
    }

    /**
     * This method shows the modeless dialog.
     *
     * @param parent The parent Component.
     */
    public void showDialog(Component parent)
    {
        showDialog(parent, false);
    }

    /**
     * This method shows the modal or modeless dialog.
     *
     * @param parent The parent Component.
     * @param modal Set to true for modal dialog, false for modeless dialog.
     */
    public void showDialog(Component parent, boolean modal)
    {
        // This local action shadows the closeAction field and is used only for the File menu item.
        AbstractAction closeAction = new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e)
            {
                dlgMain.dispose();
            }
        };

        // call a default filter to build up the initial list
        filterAction.actionPerformed(null);

        // create a new dialog
        dlgMain = new JDialog(JOptionPane.getFrameForComponent(parent));
        dlgMain.setModal(modal);
        dlgMain.setTitle(RB.getStringResource("SettingsSelectorAppLoader.app.main.title.txt"));
        dlgMain.getContentPane().setLayout(new BorderLayout());
        dlgMain.getContentPane().add(this);

	// add an extra item to the file menu system
	JMenu jm = getFileMenu();
	if (jm != null)
	{
            jm.addSeparator();
            JMenuItem menuItem = RB.makeMenuItem(closeAction, MAIN_RESOURCE_TAG, "mnuFile_Close.txt", "mnudescFile_Close.txt", "mnumnemFile_Close.txt", "mnuacclFile_Close.txt");
            jm.add(menuItem);
	}

        // set some size and plonk the dialog box
        dlgMain.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlgMain.pack();
        dlgMain.setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
        // Every path that disposes the dialog (OK, Close, the window frame) ends here, so the
        // history is saved exactly once per dialog.
        dlgMain.addWindowListener(new WindowAdapter() { public void windowClosed(WindowEvent e) { close(); } });
        setGlassPane(dlgMain.getGlassPane());
        dlgMain.show();
    }

    /**
     * This method saves the current filters into the user prefs.
     */
    public boolean close()
    {
        // save the filters into the user prefs
        String curFilter = null;
        int sizeOfPrefs = currentFilters.size();
        // Writes entries 0 to size-1 under the same keys the constructor reads. Keys at or past
        // the current size keep whatever value was stored before.
        for (int i = 0; i < sizeOfPrefs; i++)
        {
            curFilter = (String)currentFilters.get(i);
            if (curFilter != null)
            {
                selPrefs.put(prefPrefix + i, curFilter);
            }
        }
        // Always returns true.
        return(true);
    }

    /**
     * This method displays an 'about' message
     */
    public void about()
    {
        final String title = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogTitle.txt");
        final String text = RB.getStringResource(MAIN_RESOURCE_TAG, "msgAboutDialogText.txt");
	final JOptionPane jp = new JOptionPane(text + (settingsController.getAudit() ? "\nAudit ON\n" : "\n"), JOptionPane.PLAIN_MESSAGE);
	JDialog jd = jp.createDialog(this, title);
	jd.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		    boolean shiftPressed = e.isShiftDown();
		    boolean ctrlPressed = e.isControlDown();
		    // A double click with both Shift and Control held toggles auditing, and the message is
		    // rebuilt to show the new state.
		    if (e.getClickCount() == 2 && shiftPressed && ctrlPressed) {
			settingsController.setAudit(!settingsController.getAudit());
			jp.setMessage(text + (settingsController.getAudit() ? "\nAudit ON\n" : "\n"));
			jp.repaint();
		    }
		}
	    });
	jd.show();
    }

    /**
     * This method returns the menu bar for this application.
     */
    public JMenuBar getMenuBar()
    {
        if (menuBar == null)
        {
            menuBar = new JMenuBar();
            menuBar.add(getFileMenu());
            menuBar.add(getEditMenu());
            menuBar.add(getToolsMenu());
		menuBar.add(getViewMenu());
            menuBar.add(getHelpMenu());
        }
        return(menuBar);
    }

    /**
     * This method returns the file menu item for this application.
     */
    public JMenu getFileMenu()
    {
        if (fileMenu == null)
        {
            fileMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuFile.txt", "mnudescFile.txt", "mnumnemFile.txt");
        }
        return(fileMenu);
    }

    /**
     * This method returns the edit menu item for this application.
     */
    public JMenu getEditMenu()
    {
	return RB.makeMenu(MAIN_RESOURCE_TAG, "mnuEdit.txt", "mnudescEdit.txt", "mnumnemEdit.txt");
    }

    /**
     * This method returns the tools menu item for this application.
     */
    public JMenu getToolsMenu()
    {
        if (toolsMenu == null)
        {
            toolsMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuTools.txt", "mnudescTools.txt", "mnumnemTools.txt");
        }
        return(toolsMenu);
    }

    /**
     * This method returns the view menu item for this application.
     */
    public JMenu getViewMenu()
    {
        if (viewMenu == null)
        {
            viewMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuView.txt", "mnudescView.txt", "mnumnemView.txt");
        }
        return(viewMenu);
    }

    /**
     * This method returns the help menu item for this application.
     */
    public JMenu getHelpMenu()
    {
        if (helpMenu == null)
        {
            helpMenu = RB.makeMenu(MAIN_RESOURCE_TAG, "mnuHelp.txt", "mnudescHelp.txt", "mnumnemHelp.txt");
            JMenuItem aboutMenuItem = RB.makeMenuItem(new AboutAction(), MAIN_RESOURCE_TAG, "mnuHelp_About.txt", "mnudescHelp_About.txt", "mnumnemHelp_About.txt", "mnuacclHelp_About.txt");
            helpMenu.add(aboutMenuItem);
        }
        return(helpMenu);
    }

   /**
     * Adds a <code>SettingsEventListener</code> to the
     * <code>SettingsSelector</code>.
     *
     * @param l the <code>SettingsEventListener</code> to be added
     */
    public void addSettingsEventListener(SettingsEventListener l)
    {
        listenerList.add(SettingsEventListener.class, l);
    }

    /**
     * Removes a <code>SettingsEventListener</code> from the
     * <code>SettingsSelector</code>.
     *
     * @param l the <code>SettingsEventListener</code> to be removed
     */
    public void removeSettingsEventListener(SettingsEventListener l)
    {
        listenerList.remove(SettingsEventListener.class, l);
    }

    /**
     * This method is used to fire a SettingsEvent to all registrants.
     *
     * @param event the SettingsEvent that has been previously
     *              created, or null to create a default one.
     * @param type This is the event type (0 = settings load applied)
     */
    public void fireSettingsEvent(SettingsEvent event, int type)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            // The listener array holds pairs of (class, listener), so i steps by two and i+1 is
            // the listener. Pairs are visited from the last registered to the first.
            if (listeners[i]==SettingsEventListener.class)
            {
                // The default event is created once and shared by all remaining listeners.
                if ( event == null )
                {
                    event = new SettingsEvent(this);
                }
                switch (type)
                {
                    case 0:
                       ((SettingsEventListener)listeners[i+1]).settingsLoadApplied(event);
                       break;
                    // Types other than 0 are ignored, so nothing is delivered.
                    default:
                      break;
                }
            }
        }
    }

}
