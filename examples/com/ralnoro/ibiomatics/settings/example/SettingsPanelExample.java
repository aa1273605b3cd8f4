package com.ralnoro.ibiomatics.settings.example;

import com.ralnoro.ibiomatics.settings.client.SettingsController;
import com.ralnoro.ibiomatics.settings.client.SettingsEvent;
import com.ralnoro.ibiomatics.settings.client.SettingsEventListener;
import com.ralnoro.ibiomatics.settings.client.SettingsLoadAndSavePanel;
import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Example of a program that embeds the settings library: a text field whose text is saved and
 * loaded as a setting of type Filter. Arguments are key=value words, as for the main program.
 */
public class SettingsPanelExample {

    public static void main(String[] args) throws Exception {
        Hashtable props = new Hashtable();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                props.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        SettingsController settingsController = new SettingsController(props, null);

        final JTextField field = new JTextField(30);
        final SettingsLoadAndSavePanel panel = new SettingsLoadAndSavePanel(settingsController, 2);
        // The panel sends each kind of event to the listeners registered for that kind only.
        SettingsEventListener listener = new SettingsEventListener() {
            public void settingsPreSaveApplied(SettingsEvent event) {
                Setting setting = new Setting();
                setting.setType(2);
                setting.setValue(field.getText());
                panel.setSetting(setting);
            }

            public void settingsLoadApplied(SettingsEvent event) {
                field.setText((String) event.getSetting().getValue());
            }

            public void settingsSaveApplied(SettingsEvent event) {
                System.out.println("Saved " + event.getSetting().getName() + ": " + event.getSetting().getValue());
            }
        };
        panel.addPreSaveSettingsEventListener(listener);
        panel.addLoadSettingsEventListener(listener);
        panel.addSaveSettingsEventListener(listener);

        JFrame frame = new JFrame("Settings library example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(field, BorderLayout.CENTER);
        frame.getContentPane().add(panel, BorderLayout.EAST);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
