/*
 * A form for naming, describing and scoping a setting and storing it through the settings
 * controller. showDialog fills the fields from the given setting and shows this panel inside a new
 * modal dialog. That call blocks until the dialog is disposed. saveAction copies the fields back
 * into that same setting, asks before overwriting a setting with the same name and type, stores
 * it, notifies save listeners and closes the dialog; closeAction only closes it. Both actions read
 * the setting and dialog fields, so showDialog must run before either action is used.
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
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsSavePanel extends JPanel {

    private static final String CLASS_NAME = SettingsSavePanel.class.getName();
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

    private JDialog dlgMain = null;
    /**
     * Glass pane of the current dialog, used for the wait cursor; it stays null until showDialog
     * sets it.
     */
    private Component glassPane = null;
    
    /**
     * The same object the caller passed to showDialog; saveAction writes into it directly.
     */
    private Setting setting = null;

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Type code turned into the context description when saving.
     */
    private int settingType = -1;

    public AbstractAction saveAction = new AbstractAction(RB.getStringResource("SettingsSavePanel.saveAction.txt")) {
    	public void actionPerformed(ActionEvent e) {
    		// The fields are copied into the setting before the name check, so a refused save
    		// still leaves the typed values on the caller's setting while the dialog stays open.
    		setting.setName(txtName.getText());
            setting.setDescription(txtDescription.getText());
            // 1 = public scope, 2 = private scope
            setting.setScope(rdoPublic.isSelected() ? 1 : 2);
            setting.setContext(settingsController.getTypeDescription(settingType));
            // A name of only spaces, such as "   ", trims to length 0 and is refused with a
            // message.
            if (setting.getName() == null || setting.getName().trim().length() == 0) {
                JOptionPane.showMessageDialog(SettingsSavePanel.this, 
                        RB.getStringResource("SettingsSavePanel.specifyName.txt"));
            } else {
                // only checks for an existing Setting with the same name and type
                Setting[] alreadyExists = settingsController.getSettings(
                		new int[] {setting.getType()}, null, setting.getName(),
                        null, -1, null, null, null);
                // Any non-null array returned by the lookup counts as an existing match, whatever
                // its length.
                if (alreadyExists != null) {
                	int answer = JOptionPane.showConfirmDialog(SettingsSavePanel.this, 
                        RB.getStringResource("SettingsSavePanel.alreadyExists1.txt"), RB.getStringResource("SettingsSavePanel.alreadyExists4.txt"), JOptionPane.YES_NO_OPTION);
                	// NO_OPTION and closing the confirm box (CLOSED_OPTION) both stop the save.
                	if (answer != JOptionPane.YES_OPTION) return;
                }
                // The order is store, notify, then dispose, so listeners run while the modal
                // dialog is still showing; dispose then lets the blocking show call in showDialog
                // return.
                settingsController.putSetting(setting);
                // Type 2 is the only code that fireSettingsEvent turns into settingsSaveApplied.
                fireSettingsEvent(new SettingsEvent(SettingsSavePanel.this, setting), 2);
                dlgMain.dispose();                    
            }
    		
    	}
    };

    /**
     * Disposing writes nothing back, but the setting keeps any values copied in by an earlier
     * refused save.
     */
    public AbstractAction closeAction = new AbstractAction(RB.getStringResource("SettingsSavePanel.cancelAction.txt")) {
    	public void actionPerformed(ActionEvent e) {
    		dlgMain.dispose();
    	}
    };
    
    /**
     * Builds a grid bag form. Row 0 holds the name label and a field spanning columns 1 and 2, row
     * 1 holds the description, and row 2 holds the two scope buttons in columns 1 and 2; Save and
     * Cancel sit centred below the grid.
     */
    public SettingsSavePanel(SettingsController inSettingsController, int inSettingType) {
        settingsController = inSettingsController;
        settingType = inSettingType;
        
        this.setLayout(new BorderLayout());
        
        GridBagLayout gridBag = new GridBagLayout();
        // One constraints object is reused for every component, which is why each block sets every
        // field again; setConstraints stores a copy, so later changes don't affect components
        // already placed.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel = new JPanel();
        mainPanel.setLayout(gridBag);


        JLabel label = new JLabel(RB.getStringResource("SettingsSavePanel.settingsNameLabel.txt"));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(label, gbc);
        mainPanel.add(label);

        txtName = new JTextField();
        txtName.setText("");
        // A weight of 1.0 on the text fields gives them all the extra width, while the labels keep
        // their natural size.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(txtName, gbc);
        mainPanel.add(txtName);
        
        label = new JLabel(RB.getStringResource("SettingsSavePanel.settingsDescLabel.txt"));

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(label, gbc);
        mainPanel.add(label);
        
        txtDescription = new JTextField();
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(txtDescription, gbc);
        mainPanel.add(txtDescription);
        
        rdoPublic = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG, "rdoPublic.txt"));
        // Public is preselected and the group makes the two choices exclusive; showDialog later
        // sets the choice from the setting.
        rdoPublic.setSelected(true);
        rdoPrivate = new JRadioButton(RB.getStringResource(MAIN_RESOURCE_TAG, "rdoPrivate.txt"));
        rdoPrivate.setSelected(false);
		ButtonGroup group = new ButtonGroup();
		group.add(rdoPublic);
		group.add(rdoPrivate);
		
    
		gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(rdoPublic, gbc);
        mainPanel.add(rdoPublic);
        
		gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(rdoPrivate, gbc);
        mainPanel.add(rdoPrivate);        
        
        // The buttons take their labels from the actions and run them when clicked.
        btnSave = new JButton(saveAction);
        btnCancel = new JButton(closeAction);
        
        JPanel actionsPanel = new JPanel();
        actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.X_AXIS));
        actionsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        actionsPanel.add(Box.createHorizontalGlue());
        actionsPanel.add(btnSave);
        actionsPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        actionsPanel.add(btnCancel);
        actionsPanel.add(Box.createHorizontalGlue());       
        
        add(mainPanel, BorderLayout.CENTER);
        add(actionsPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Resets the cursor on the old glass pane before replacing it, so a wait cursor is not left on
     * an earlier dialog.
     */
    public void setGlassPane(Component gp) {
        showNormalCursor();
        glassPane = gp;
    }

    
    /**
     * The glass pane is made visible so its cursor shows over the whole dialog; before showDialog
     * sets a glass pane, this does nothing.
     */
    public void showWaitCursor() {
        if (glassPane != null) {
            glassPane.setVisible(true);
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    public void showNormalCursor() {
        if (glassPane != null) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            glassPane.setVisible(false);
        }
    }    
    
    /**
     * The setting field is assigned before the null check, so a null argument clears it and shows
     * only a warning, with no dialog created.
     */
    public void showDialog(Component parent, Setting dialogSetting) {
        new AbstractAction(RB.getStringResource("SettingsSavePanel.closeAction.txt")) {

            public void actionPerformed(ActionEvent e) {
                dlgMain.dispose();
            }
            
        };
        this.setting = dialogSetting;
        if (setting != null) {
            // Scope 2 selects private; any other value, such as 1 or 0, selects public.
            txtName.setText(setting.getName());
            txtDescription.setText(setting.getDescription());
            (2 != setting.getScope() ? rdoPublic : rdoPrivate).setSelected(true);
            
            // A new dialog is built on every call, and adding this panel to it moves the panel out
            // of any earlier dialog; because the dialog is modal, show blocks until it is
            // disposed.
            dlgMain = new JDialog(JOptionPane.getFrameForComponent(parent));
            dlgMain.setModal(true);
            dlgMain.setTitle(RB.getStringResource("SettingsSavePanel.app.main.title.txt"));
            dlgMain.getContentPane().setLayout(new BorderLayout());
            dlgMain.getContentPane().add(this);
            dlgMain.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dlgMain.pack();
            dlgMain.setLocationRelativeTo(parent);
            // Closing with the window button disposes the dialog without saving; the listener's
            // call to close only returns true.
            dlgMain.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent e) {
                    close();
                }
            });
            // Points the cursor helpers at this dialog's glass pane.
            setGlassPane(dlgMain.getGlassPane());
            dlgMain.show();
        } else {
            JOptionPane.showMessageDialog(this, RB.getStringResource("SettingsSavePanel.settingsCorruptedWarning.txt"));
        }
    }
    
    
    public boolean close() {
        return true;
    }
    
    
    public void addSettingsEventListener(SettingsEventListener l) {
        listenerList.add(SettingsEventListener.class, l);
    }
    
    public void removeSettingsEventListener(SettingsEventListener l) {
        listenerList.remove(SettingsEventListener.class, l);
    }
    
    /**
     * Only type 2 reaches listeners, through settingsSaveApplied; other types skip every listener,
     * although a null event is still created on the first match. Pairs are walked from the end, so
     * the listener added last is called first.
     */
    public void fireSettingsEvent(SettingsEvent event, int type) {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length -2; i>=0; i-=2) {
            if (listeners[i]==SettingsEventListener.class) {
                if (event == null) {
                    event = new SettingsEvent(this);
                }
                switch (type) {
                    case 2:
                        ((SettingsEventListener)listeners[i+1]).settingsSaveApplied(event);
                        break;
                    default:
                        break;
                }
            }
        }
    }     
    
}
