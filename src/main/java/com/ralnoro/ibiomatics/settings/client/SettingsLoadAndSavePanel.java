/*
 * Shows a titled row of buttons for one setting type that lets the user load a stored setting or
 * save the current one. The constructor builds a selector and a save panel for that type. Load
 * opens the selector's dialog. Save first notifies pre-save listeners and then opens the save
 * dialog with whatever setting the panel holds at that moment. Load and save listeners are passed
 * straight to those two components, while pre-save listeners live in this panel's own list.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsLoadAndSavePanel extends JPanel {

    private static final String CLASS_NAME = SettingsLoadAndSavePanel.class.getName();
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    private SettingsController settingsController; 
    private SettingsSelector settingsSelector = null;
    private SettingsSavePanel settingsSavePanel = null;
    
    private JButton btnLoadGroup = null;
    private JButton btnSaveGroup = null;
    
    private Action createNoSaveAction = null;
    
    private TitledBorder titleBorder = null;

    private Setting setting = null;
    /**
     * Type code given to the title lookup, the selector and the save panel; it stays -1 only until
     * the constructor stores it.
     */
    private int settingType = -1;    

    /**
     * Holds only pre-save listeners, because load and save listeners are kept by the selector and
     * the save panel.
     */
    private EventListenerList listenerList = new EventListenerList();
    
    public SettingsLoadAndSavePanel(SettingsController setCon, int inSettingType) {
    	// Delegates with a null action, so no create button is added to the row.
    	this(setCon, null, inSettingType);
    }
    
    public SettingsLoadAndSavePanel(SettingsController setCon, Action inCreateNoSaveAction, int inSettingType) {
    	settingsController = setCon;
        createNoSaveAction = inCreateNoSaveAction;
        settingType = inSettingType;

		setLayout(new BorderLayout());
        
        // A null description leaves the panel with no border and no title.
        String title = settingsController.getTypeDescription(inSettingType);
        if (title != null) {
			titleBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
			setBorder(titleBorder);
        }
        settingsSelector = new SettingsSelector(setCon , true, inSettingType);
        settingsSavePanel = new SettingsSavePanel(setCon, inSettingType);
        // One listener serves both the Load and Save buttons and chooses by action command; any
        // command other than Load or Save does nothing.
        ActionListener doItListener = new ActionListener() {
        	public void actionPerformed(ActionEvent ae) {
        		if (!ae.getActionCommand().equals("Create")) {     
        			if (ae.getActionCommand().equals("Load")) {      			
        				settingsSelector.showDialog(SettingsLoadAndSavePanel.this, true);
        			} else if (ae.getActionCommand().equals("Save")) {
                        
        				// Fired before the setting field is read, so a pre-save listener that
        				// calls setSetting decides which setting the dialog receives.
        				firePreSaveSettingsEvent(null);
        				settingsSavePanel.showDialog(SettingsLoadAndSavePanel.this, setting);
        			}
        		}
        	}
        };
        
        
        btnLoadGroup = new JButton("Load");
        btnLoadGroup.setActionCommand("Load");
        btnLoadGroup.addActionListener(doItListener);
        btnSaveGroup = new JButton("Save");
        btnSaveGroup.setActionCommand("Save");        
		btnSaveGroup.addActionListener(doItListener);
        
        JPanel actionsPanel = new JPanel();
        actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.X_AXIS));
        actionsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Glue at both ends keeps the buttons centred, with 2-pixel gaps between them.
        actionsPanel.add(Box.createHorizontalGlue());
        // The button wraps the given Action, so its label and enabled state follow that Action.
        if (createNoSaveAction != null) {
        	actionsPanel.add(new JButton(createNoSaveAction));
        }
        actionsPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        actionsPanel.add(btnLoadGroup);
        actionsPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        actionsPanel.add(btnSaveGroup);
        actionsPanel.add(Box.createHorizontalGlue());       
		
        add(actionsPanel, BorderLayout.CENTER);
    }
    
    public Setting getSetting() {
    	return setting;
    }
    
    public void setSetting(Setting newSet) {
    	setting = newSet;
    }
    
    /**
     * Toggles the create Action rather than its button; a Swing button built from an Action
     * mirrors that Action's enabled state, so all three buttons switch together.
     */
    public void setEnabled(boolean enable) {
    	if (createNoSaveAction != null) {
    		createNoSaveAction.setEnabled(enable);
    	}
    	btnLoadGroup.setEnabled(enable);
    	btnSaveGroup.setEnabled(enable);
    }
    
    public void addLoadSettingsEventListener(SettingsEventListener l) {
    	if (settingsSelector != null) {
    		settingsSelector.addSettingsEventListener(l);
    	}
    }
    
    public void removeLoadSettingsEventListener(SettingsEventListener l) {
    	if (settingsSelector != null) {
    		settingsSelector.removeSettingsEventListener(l);
    	}
    }    
    public void addSaveSettingsEventListener(SettingsEventListener l) {
    	if (settingsSavePanel != null) {
    		settingsSavePanel.addSettingsEventListener(l);
    	}
    }
    
    public void removeSaveSettingsEventListener(SettingsEventListener l) {
    	if (settingsSavePanel != null) {
    		settingsSavePanel.removeSettingsEventListener(l);
    	}
    }    

    public void addPreSaveSettingsEventListener(SettingsEventListener l) {
        listenerList.add(SettingsEventListener.class, l);
    }
    
    public void removePreSaveSettingsEventListener(SettingsEventListener l) {
        listenerList.remove(SettingsEventListener.class, l);
    }
    
    /**
     * Listeners are stored as class/listener pairs, so the loop starts at length - 2 and steps by
     * 2; with A added before B, B is called first. A null event is created once, on the first
     * match, and that same event is passed to every later listener.
     */
    public void firePreSaveSettingsEvent(SettingsEvent event) {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length -2; i>=0; i-=2) {
            if (listeners[i]==SettingsEventListener.class) {
                if (event == null) {
                    event = new SettingsEvent(this);
                }
                ((SettingsEventListener)listeners[i+1]).settingsPreSaveApplied(event);
            }
        }
    }    
    
    /**
     * Only the save panel is closed; the selector is not touched.
     */
    public void close() {
    	settingsSavePanel.close();
    }
    
}
