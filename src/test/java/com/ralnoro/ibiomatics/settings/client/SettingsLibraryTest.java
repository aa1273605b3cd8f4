/*
 * Drives SettingsLoadAndSavePanel the way an embedding program would: each test presses a panel
 * button while Gui.answer clicks through the dialogs it opens, then reads the settings file
 * through a fresh connection and checks what the listener recorded. The panel's type is 2, which
 * the tests expect to be stored with the context "Filter".
 */
package com.ralnoro.ibiomatics.settings.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The library's jobs, through SettingsLoadAndSavePanel as an embedding program uses it.
 */
public class SettingsLibraryTest {

    private File file;
    private SettingsController controller;
    private SettingsLoadAndSavePanel panel;
    private final List<Setting> loaded = new ArrayList<Setting>();
    private final List<Setting> saved = new ArrayList<Setting>();

    /**
     * Records load and save events in the two lists; the pre-save method hands the panel the
     * setting to be saved, a value with scope 2, but it is registered only partway through the
     * save test.
     */
    private final SettingsEventListener listener = new SettingsEventListener() {
        public void settingsPreSaveApplied(SettingsEvent event) {
            Setting setting = new Setting();
            setting.setType(2);
            setting.setScope(2);
            setting.setValue("a > 1");
            panel.setSetting(setting);
        }

        public void settingsLoadApplied(SettingsEvent event) {
            loaded.add(event.getSetting());
        }

        public void settingsSaveApplied(SettingsEvent event) {
            saved.add(event.getSetting());
        }
    };

    @Before
    public void openPanel() throws Exception {
        // Each test gets its own empty file and the user alice, so stored settings never carry
        // over between tests.
        file = Gui.newSettingsFile();
        controller = Gui.controller("username=alice", "settingsFile=" + file);
        Gui.edt(() -> {
            panel = new SettingsLoadAndSavePanel(controller, 2);
            panel.addLoadSettingsEventListener(listener);
            panel.addSaveSettingsEventListener(listener);
            JFrame frame = new JFrame();
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @After
    public void disposeWindows() throws Exception {
        Gui.edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    /**
     * The answerer is started first and the button is clicked later on the event thread, because
     * the click blocks there until its modal dialogs close.
     */
    private List<String> press(String button, Object... steps) throws Exception {
        CompletableFuture<List<String>> answers = Gui.answer(steps);
        SwingUtilities.invokeLater(() -> Gui.button(panel, button).doClick());
        return answers.get();
    }

    /**
     * Assumes the dialog's first two text fields are the name and the description, in that order.
     */
    private static Consumer<JDialog> form(String name, String description) {
        return d -> {
            Gui.all(JTextField.class, d).get(0).setText(name);
            Gui.all(JTextField.class, d).get(1).setText(description);
        };
    }

    @Test
    public void saveStoresThePreSaveSettingAndTellsSaveListeners() throws Exception {
        // No pre-save listener is registered yet, so the panel has nothing to save and shows only
        // a message.
        List<String> seen = press("Save", "OK", null);
        assertEquals("There is no setting to save.", seen.get(0));
        assertTrue(saved.isEmpty());

        panel.addPreSaveSettingsEventListener(listener);
        // Dialogs in order: the form, saved with a blank name; the refusal, which is index 1 of
        // the seen list; the form again, cancelled. Nothing reaches the file.
        seen = press("Save", "Save", form(" ", ""), "OK", null, "Cancel", null);
        assertEquals("You must specify a name.", seen.get(1));
        assertNull(Gui.stored(file, ".*"));

        // The stored setting combines the form's name and description, the pre-save setting's
        // scope and value, the panel type's description as context, and the controller's user.
        press("Save", "Save", form("big a", "a over one"));
        Setting setting = Gui.stored(file, "big a")[0];
        assertEquals("a over one", setting.getDescription());
        assertEquals(2, setting.getScope());
        assertEquals("Filter", setting.getContext());
        assertEquals("a > 1", setting.getValue());
        assertEquals("alice", setting.getUser());
        assertEquals("big a", saved.get(0).getName());

        // The duplicate-name message is closed through its window and the form is then cancelled,
        // so the file keeps the first description and no second save event arrives.
        seen = press("Save", "Save", form("big a", "changed"), null, null, "Cancel", null);
        assertTrue(seen.get(1).contains("already exists"));
        assertEquals("a over one", Gui.stored(file, "big a")[0].getDescription());
        assertEquals(1, saved.size());
    }

    @Test
    public void loadListsThePanelTypeAndHandsTheChosenSetting() throws Exception {
        Gui.store(controller, "f1", 2, 2, "alice", "filter");
        Gui.store(controller, "g1", 4, 1, "alice", "grouping");
        // Only the type 2 setting is listed. Apply hands the selection to load listeners and
        // leaves the dialog open; the OK step then hands it again and closes, giving two load
        // events.
        Consumer<JDialog> chooseAndApply = d -> {
            JTable table = Gui.all(JTable.class, d).get(0);
            assertEquals(1, table.getRowCount());
            table.setRowSelectionInterval(0, 0);
            Gui.button(d, "Apply").doClick();
            assertEquals(1, loaded.size());
            assertTrue(d.isShowing());
        };
        press("Load", "OK", chooseAndApply);
        assertEquals(2, loaded.size());
        assertEquals("f1", loaded.get(1).getName());
        assertNull(Gui.newestDialog());

        // Close with nothing newly chosen adds no load event.
        press("Load", "Close", null);
        assertNull(Gui.newestDialog());
        assertEquals(2, loaded.size());
    }

    @Test
    public void setEnabledTurnsOffLoadSaveAndTheExtraAction() throws Exception {
        AbstractAction create = new AbstractAction("Create") {
            public void actionPerformed(ActionEvent e) {
            }
        };
        Gui.edt(() -> {
            // The panel built with an extra action is checked without being shown; disabling it
            // must disable its three buttons and the action object itself.
            panel = new SettingsLoadAndSavePanel(controller, create, 2);
            panel.setEnabled(false);
        });
        for (String text : new String[] {"Create", "Load", "Save"}) {
            AbstractButton button = Gui.button(panel, text);
            assertFalse(text, button.isEnabled());
        }
        assertFalse(create.isEnabled());
    }
}
