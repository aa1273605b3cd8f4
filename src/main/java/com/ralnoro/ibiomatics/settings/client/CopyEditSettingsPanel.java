/*
 * Shows a modal dialog in which the user edits the name, description and public or private scope
 * of an existing setting, then saves the result as a new Setting through the SettingsController.
 * The constructor builds the form once, and showDialog fills it from a given setting, remembers
 * that setting and blocks until the dialog is disposed. On save, the form values and the other
 * fields of the remembered setting are combined into a new Setting, checked for a blank or already
 * used name, and stored. In edit mode the original is deleted first; in copy mode it is kept. The
 * SettingsSelector's filter action is then run to refresh its list.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel for copying or editing a setting.
 * <p/>
 * Shows a dialog as a wrapper for this panel.
 *
 */
public class CopyEditSettingsPanel
        extends JPanel
{
    private static final String CLASS_NAME = CopyEditSettingsPanel.class.getName();
    /**
     * The class name without its package plus a dot, here "CopyEditSettingsPanel.", used as the
     * prefix for resource keys, so "rdoPublic.txt" is looked up as
     * "CopyEditSettingsPanel.rdoPublic.txt".
     */
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    private SettingsController settingsController = null;

    private JPanel mainPanel = null;

    private JPanel actionsPanel = null;
    private JTextField txtName;
    private JTextField txtDescription;
    private JRadioButton rdoPublic;
    private JRadioButton rdoPrivate;
    private JButton btnSave;
    private JButton btnCancel;
    /**
     * Created anew by each showDialog call and disposed by the save and cancel actions, which
     * assume it has been created.
     */
    private JDialog dlgMain = null;
    private Component glassPane = null;
    /**
     * The setting passed to showDialog; saveAction reads its remaining fields and, in edit mode,
     * deletes it.
     */
    private Setting setting = null;

    /**
     * Chooses the dialog title and whether saving deletes the original setting.
     */
    private boolean edit = true;
    private SettingsSelector settingsSelector = null;
    
    /**
     * Builds the panel.
     *
     * @param settingsSelector
     * @param settingsController
     * @param edit true for edit, false for copy
     */
    public CopyEditSettingsPanel(SettingsSelector settingsSelector, SettingsController settingsController, boolean edit)
    {
        super();
        this.settingsSelector = settingsSelector;
        this.settingsController = settingsController;
        this.edit = edit;

        setLayout(new BorderLayout());

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        mainPanel = new JPanel();
        mainPanel.setLayout(gridBag);

        // name
        JLabel label = new JLabel ("Name:");
        // The form is a three-column grid; the single GridBagConstraints object is reused for
        // every cell, so each cell sets all its values again rather than inheriting the previous
        // ones.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (label, gbc);
        mainPanel.add (label);

        txtName = new JTextField ();
        // Only the text fields get horizontal weight, so extra dialog width goes to columns 1 and
        // 2 and the labels keep their preferred width.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (txtName, gbc);
        mainPanel.add (txtName);

        // description
        label = new JLabel ("Description:");
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (label, gbc);
        mainPanel.add (label);

        txtDescription = new JTextField ();
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (txtDescription, gbc);
        mainPanel.add (txtDescription);

        rdoPublic = new JRadioButton (RB.getStringResource (MAIN_RESOURCE_TAG, "rdoPublic.txt"));
        rdoPublic.setSelected (true);
        rdoPrivate = new JRadioButton (RB.getStringResource (MAIN_RESOURCE_TAG, "rdoPrivate.txt"));
        rdoPrivate.setSelected (false);
        ButtonGroup group = new ButtonGroup ();
        group.add (rdoPublic);
        group.add (rdoPrivate);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The two radio buttons share row 2 under the text fields, one in each of the columns the
        // fields span.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (rdoPublic, gbc);
        mainPanel.add (rdoPublic);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets (2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints (rdoPrivate, gbc);
        mainPanel.add (rdoPrivate);


        // actions
        btnSave = new JButton (saveAction);
        // saveAction and closeAction are instance field initializers, which run before this
        // constructor body, so both are already set when the buttons are built.
        btnCancel = new JButton (closeAction);

        // Glue on both sides centres the Save and Cancel buttons, with a 2-pixel gap between them.
        JPanel actionsPanel = new JPanel();
        actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.X_AXIS));
        actionsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2,2));
        actionsPanel.add(Box.createHorizontalGlue());
        actionsPanel.add(btnSave);
        actionsPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        actionsPanel.add(btnCancel);
        actionsPanel.add(Box.createHorizontalGlue());

        add(mainPanel, BorderLayout.CENTER);
        add(actionsPanel, BorderLayout.SOUTH);
    }

    /**
     * Sets the glass pane used as the busy indicator.
     *
     * @param gp
     */
    public void setGlassPane(Component gp)
    {
        // Hiding any previous glass pane first keeps it from staying visible with a wait cursor
        // once it is replaced.
        showNormalCursor();
        glassPane = gp;
    }

    /**
     * Show the busy indicator and disable all external actions.
     */
    public void showWaitCursor()
    {
        // Does nothing until a glass pane has been set, which showDialog does with the dialog's
        // own glass pane.
        if (glassPane != null) {
            glassPane.setVisible(true);
            glassPane.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Hide the busy indicator and enable all external actions.
     */
    public void showNormalCursor()
    {

        if (glassPane != null) {
            glassPane.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
            glassPane.setVisible(false);
        }
    }

    /**
     * Shows this panel in a modal dialog for the given setting.
     *
     * @param parent
     * @param setting
     */
    public void showDialog (Component parent, Setting setting) {
        AbstractAction closeAction = new AbstractAction("Close")
        {
            public void actionPerformed (ActionEvent ev)
            {
                dlgMain.dispose();
            }
        };

        // setting must not be null, because its name, description and scope are read at once and
        // saveAction later copies its other fields.
        this.setting = setting;
        txtName.setText(setting.getName());
        txtDescription.setText(setting.getDescription());
        // scope 2 is private, anything else is shown as public
        (2 != setting.getScope() ? rdoPublic : rdoPrivate).setSelected(true);

        // create dialog from JFrame
        dlgMain = new JDialog (JOptionPane.getFrameForComponent (parent));
        // Because the dialog is modal, the call to show below returns only after Save, Cancel or
        // the window close button disposes it.
        dlgMain.setModal (true);
        if (edit) {
            dlgMain.setTitle (RB.getStringResource("EditSettingsPanel.app.main.title.txt"));
        } else {
            dlgMain.setTitle (RB.getStringResource("CopySettingsPanel.app.main.title.txt"));
        }

        // add panel to content pane
        dlgMain.getContentPane().setLayout (new BorderLayout());
        // Adding this panel to a new dialog removes it from any earlier parent, so the same panel
        // can be shown again.
        dlgMain.getContentPane().add(this);

        // add listener for dialog
        dlgMain.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
        dlgMain.pack();
        dlgMain.setLocationRelativeTo (parent);
        // add a WindowAdapter to respond to user closing dialog
        dlgMain.addWindowListener (new WindowAdapter () {
            public void windowClosing (WindowEvent ev) {
                close();
            }
        });

        // Links the busy cursor to the new dialog; this also resets the cursor on the glass pane
        // of the previous dialog.
        setGlassPane(dlgMain.getGlassPane());
        // now show the dialog
        dlgMain.show();
    }

    /**
     * Return true if ok to close.
     */
    public boolean close()
    {
        return true;
    }

    /**
     * Saves the edited or copied setting.
     */
    public AbstractAction saveAction = new AbstractAction("Save")
    {

        // The steps run in this order: build the new setting from the form, reject a blank name,
        // confirm replacing a setting with the same name, delete the original when editing, store
        // the new setting, refresh the selector, then close.
        public void actionPerformed (ActionEvent e)
        {
            // copy relevant fields from the original setting
            Setting newSetting = new Setting ();
            newSetting.setName(txtName.getText());
            newSetting.setDescription(txtDescription.getText());
            // 1 = public, 2 = private
            newSetting.setScope(rdoPublic.isSelected () ?
                                1 :
                                2);
            // Fields that are not on the form come unchanged from the original, so a copy keeps
            // its type, value, context, relationships, user and timestamp.
            newSetting.setLastModified(setting.getLastModified());
            newSetting.setContext(setting.getContext());
            newSetting.setRelationships(setting.getRelationships());
            newSetting.setUser(setting.getUser());
            newSetting.setType(setting.getType());
            newSetting.setValue(setting.getValue());

            // check to make sure name is not blank
            if (null == newSetting.getName() || 0 == newSetting.getName().trim().length()) {
                JOptionPane.showMessageDialog(CopyEditSettingsPanel.this, "You must specify a name.");
                return;
            }

            // check to see if setting name already exists and make sure it is ok to overwrite it if it does
            Setting settings[] = settingsController.getSettings(new int[] { newSetting.getType() },
                                                                null,
                                                                newSetting.getName(),
                                                                null,
                                                                -1,
                                                                null,
                                                                null,
                                                                null);
            // The name goes in as the name pattern, restricted to the new setting's type, and any
            // non-null result counts as an existing setting to be replaced.
            if (null != settings) {
                // Any answer other than YES, closing the prompt included, stops the save.
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog (CopyEditSettingsPanel.this,
                                                                   "A setting with the name "
                                                                   + newSetting.getName()
                                                                   + " of type "
                                                                   + settingsController.getTypeDescription(newSetting.getType())
                                                                   + " already exists.  Replace it?",
                                                                   "Replace?",
                                                                   JOptionPane.YES_NO_OPTION)) {
                    // not ok to delete existing
                    return;
                }
            }

            // ok to save, check to see if need to delete existing
            settings = new Setting[1];
            // The array holds the original setting, not the newly built one.
            settings[0] = CopyEditSettingsPanel.this.setting;
            // when editing, the original setting is replaced
            if (edit) {
                // Removing the original before the new one is stored keeps a renamed edit from
                // leaving the old entry behind.
                settingsController.deleteSettings(settings);
            }
            settingsController.putSetting(newSetting);
            // Runs the selector's filter again so that its list shows the stored setting.
            settingsSelector.filterAction.actionPerformed(null);
            dlgMain.dispose();
        }
    };

    /**
     * Closes the dialog without saving.
     */
    public AbstractAction closeAction = new AbstractAction("Cancel")
    {
        public void actionPerformed (ActionEvent ev)
        {
            dlgMain.dispose ();
        }
    };
}
