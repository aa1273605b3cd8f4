/*
 * Checks the lookup rules the windows depend on: one description per single type flag, keystroke
 * and mnemonic parsing from resource keys, and how the settings table reads filter words. Each
 * controller uses a fresh file, and no test opens a window.
 */
package com.ralnoro.ibiomatics.settings.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The rules the jobs rest on: type names, resource key parsing and query word parsing.
 */
public class SettingsRulesTest {

    @Test
    public void typeDescriptionsCoverEachFlagAndNoOther() throws Exception {
        SettingsController controller = Gui.controller("settingsFile=" + Gui.newSettingsFile());
        String[] expected = {"Created Column", "Filter", "Grouping", "Patient Cohort", "Parameter Definition",
                             "Process Settings", "Domain Definition", "User Option"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], controller.getTypeDescription(1 << i));
        // 3 is the flags 1 and 2 together, which has no description of its own.
        assertNull(controller.getTypeDescription(3));
    }

    @Test
    public void acceleratorsAndMnemonicsParseKeyEventNamesOrGiveNothing() {
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK),
                     RB.getKeyStrokeResource("SettingsSelectorAppLoader.", "mnuacclFile_Exit.txt"));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), RB.getKeyStrokeResource("SettingsSelector.", "mnuacclHelp_About.txt"));
        // A key that is not an accelerator entry, or that does not exist, gives null instead of a
        // keystroke.
        assertNull(RB.getKeyStrokeResource("SettingsSelector.", "mnuFile.txt"));
        assertNull(RB.getKeyStrokeResource("SettingsSelector.", "noSuchKey.txt"));

        assertEquals(KeyEvent.VK_F, RB.getMnemonicKeyResource("SettingsSelector.", "mnumnemFile.txt"));
        // Mnemonics fall back to 0 in the same two cases.
        assertEquals(0, RB.getMnemonicKeyResource("SettingsSelector.", "mnuFile.txt"));
        assertEquals(0, RB.getMnemonicKeyResource("SettingsSelector.", "noSuchKey.txt"));
    }

    @Test
    public void filterWordsKeepTheLastRepeatIgnoreUnknownsAndLeaveBadDatesOpen() throws Exception {
        SettingsController controller = Gui.controller("username=alice", "settingsFile=" + Gui.newSettingsFile());
        Gui.store(controller, "one", 2, 1, "alice", "d");
        Gui.store(controller, "two", 2, 1, "alice", "d");
        SettingsTable table = new SettingsTable(controller, true, 2);
        // Each row is filter text followed by the expected names in stored order: a key repeated
        // in any case keeps its last value, the second row's words leave both settings listed, and
        // dates that fail to parse leave both remaining.
        String[][] cases = {
            {"name=one NAME=two", "two"},
            {"colour=red  scope=1 context=x", "one", "two"},
            {"after=yesterday before=soon", "one", "two"},
        };
        for (String[] c : cases) {
            Setting[] found = table.applyFilter(c[0], 2, -1);
            assertEquals(c[0], c.length - 1, found.length);
            for (int i = 1; i < c.length; i++)
                assertEquals(c[0], c[i], found[i - 1].getName());
        }
    }
}
