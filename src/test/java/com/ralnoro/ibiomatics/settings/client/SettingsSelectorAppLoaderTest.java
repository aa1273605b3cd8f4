/*
 * Drives the standalone program through its main window: each test stores three settings for two
 * users, opens SettingsSelectorAppLoader on that file, and acts on the table, query box, popup
 * menu and menus, answering modal dialogs with Gui.answer. A security manager installed for the
 * whole class turns System.exit into a recorded status, so exit paths can be checked without
 * ending the JVM. Preferences are cleared before each test so query history from earlier runs does
 * not leak in.
 */
package com.ralnoro.ibiomatics.settings.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's jobs, through the main window that SettingsSelectorAppLoader builds.
 */
public class SettingsSelectorAppLoaderTest {

    /**
     * Written by whichever thread calls exit, a timer's included, and read by the test thread,
     * hence volatile.
     */
    private static volatile Integer exitStatus;
    /**
     * Captured once so the Korean locale set by one test is undone after each test.
     */
    private static final Locale LOCALE = Locale.getDefault();

    private File file;
    private SettingsController controller;
    private SettingsSelectorAppLoader app;
    private SettingsSelector selector;
    private JTable table;
    private JComboBox queryBox;

    @BeforeClass
    public static void catchExit() {
        // checkPermission allows everything, so only exit is intercepted; throwing stops the exit
        // after its status is recorded.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    @AfterClass
    public static void allowExit() {
        System.setSecurityManager(null);
    }

    @Before
    public void storeSettings() throws Exception {
        exitStatus = null;
        // Clears the node where the selector keeps its query history, so each test starts with an
        // empty list.
        Preferences.userNodeForPackage(SettingsSelector.class).node("SettingsSelector.").clear();
        file = Gui.newSettingsFile();
        controller = Gui.controller("username=alice", "settingsFile=" + file);
        // Model order is gamma, alpha, beta: gamma belongs to bob, beta is type 4 with scope 2,
        // and only alpha and beta carry relationships.
        Gui.store(controller, "gamma", 2, 1, "bob", "third");
        Gui.store(controller, "alpha", 2, 1, "alice", "first filter", "r1");
        Gui.store(controller, "beta", 4, 2, "alice", "second", "r2", "r3");
    }

    @After
    public void disposeWindows() throws Exception {
        Locale.setDefault(LOCALE);
        Gui.edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private void open(String... more) throws Exception {
        // The two empty words are slots for up to two extra words; more than two would overrun the
        // array.
        String[] args = {"username=alice", "settingsFile=" + file, "", ""};
        System.arraycopy(more, 0, args, 2, more.length);
        Gui.edt(() -> {
            app = new SettingsSelectorAppLoader(args);
            app.setSize(900, 500);
            app.setVisible(true);
        });
        // Lookups rely on layout order: the first table, and the third combo box as the query box;
        // the second combo box is the scope choice.
        selector = Gui.all(SettingsSelector.class, app.getContentPane()).get(0);
        table = Gui.all(JTable.class, selector).get(0);
        queryBox = Gui.all(JComboBox.class, selector).get(2);
    }

    /**
     * Setting the selected item is what the tests treat as running a query and adding it to
     * history.
     */
    private void query(String text) throws Exception {
        Gui.edt(() -> queryBox.setSelectedItem(text));
    }

    /**
     * Reads column 0 in view order, so the result reflects sorting and filtering.
     */
    private String[] names() {
        String[] names = new String[table.getRowCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = (String) table.getValueAt(i, 0);
        return names;
    }

    private void select(String... names) throws Exception {
        Gui.edt(() -> {
            table.clearSelection();
            for (int i = 0; i < table.getRowCount(); i++)
                if (Arrays.asList(names).contains(table.getValueAt(i, 0)))
                    table.addRowSelectionInterval(i, i);
        });
    }

    /** Right-presses on the row of the given name, as the popup trigger does. */
    private void popup(String name) throws Exception {
        Gui.edt(() -> {
            int row = Arrays.asList(names()).indexOf(name);
            Rectangle cell = table.getCellRect(row, 0, true);
            // A press flagged as popup trigger with button 3, five pixels inside the name cell.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                                               cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        });
    }

    /** Presses twice on the row of the given name, as a double click does. */
    private void doubleClick(String name) throws Exception {
        Rectangle cell = table.getCellRect(Arrays.asList(names()).indexOf(name), 0, true);
        // Queued rather than run with invokeAndWait because a double click may open a modal
        // editor; the empty task after it waits until the press has been dispatched.
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1)));
        Gui.edt(() -> {});
    }

    private List<String> popupAnswering(String name, String item, Object... steps) throws Exception {
        popup(name);
        JMenuItem menuItem = Gui.showing(JMenuItem.class, item);
        CompletableFuture<List<String>> answers = Gui.answer(steps);
        // The popup is shown synchronously so its item can be found; the click is queued after the
        // answerer starts, since the item's action may block in a modal dialog.
        SwingUtilities.invokeLater(menuItem::doClick);
        return answers.get();
    }

    /** Fills the dialog's text fields in order. */
    private static Object name(String... texts) {
        // Returns Object so it can sit among the String steps passed to Gui.answer, which casts it
        // back.
        return (Consumer<JDialog>) d -> {
            for (int i = 0; i < texts.length; i++)
                Gui.all(JTextField.class, d).get(i).setText(texts[i]);
        };
    }

    @Test
    public void startShowsTitleMenusAndStoredSettings() throws Exception {
        open();
        assertEquals("Settings Selector", app.getTitle());
        JMenuBar bar = app.getJMenuBar();
        String[] menus = new String[bar.getMenuCount()];
        for (int i = 0; i < menus.length; i++)
            menus[i] = bar.getMenu(i).getText();
        assertArrayEquals(new String[] {"File", "Edit", "Tools", "View", "Help"}, menus);
        JMenu file = bar.getMenu(0);
        // Exit must be the File menu's last item and About the Help menu's first; later tests
        // click them by these positions.
        assertEquals("Exit", file.getItem(file.getItemCount() - 1).getText());
        assertEquals("About", bar.getMenu(4).getItem(0).getText());
        assertEquals(3, Gui.all(JComboBox.class, selector).size());
        // Gui.button throws when no such button exists, so these calls check that the selector
        // shows OK and Apply.
        Gui.button(selector, "OK");
        Gui.button(selector, "Apply");
        query("");
        // An empty query lists all three settings, of both types and both users.
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void queryWordsScopeAndHistoryNarrowTheTable() throws Exception {
        open();
        Locale.setDefault(Locale.KOREA); // short form "yy. M. d.", typed without its spaces
        DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
        String yesterday = shortDate.format(new Date(System.currentTimeMillis() - 86400000L)).replace(" ", "");
        String tomorrow = shortDate.format(new Date(System.currentTimeMillis() + 86400000L)).replace(" ", "");
        // Each row is query text followed by the names expected in view order: a comma separates
        // users, name and description take patterns, a date range around today keeps all three,
        // bounds that exclude today keep none, and a pattern that cannot compile also keeps none.
        String[][] cases = {
            {"user=bob,carol", "gamma"},
            {"name=al.*", "alpha"},
            {"description=sec.*", "beta"},
            {"relationship=r3", "beta"},
            {"after=" + yesterday + " before=" + tomorrow, "gamma", "alpha", "beta"},
            {"before=" + yesterday},
            {"after=" + tomorrow},
            {"name=("},
        };
        query("");
        select("beta");
        for (String[] c : cases) {
            query(c[0]);
            assertArrayEquals(c[0], Arrays.copyOfRange(c, 1, c.length), names());
        }
        // Narrowing the table drops the earlier selection of beta.
        assertEquals(-1, table.getSelectedRow());
        query("");
        // Choosing Private in the second combo box keeps only beta, the one setting with scope 2.
        Gui.edt(() -> Gui.all(JComboBox.class, selector).get(1).setSelectedItem("Private"));
        assertArrayEquals(new String[] {"beta"}, names());

        // Twelve queries leave ten history entries, so the two oldest are dropped; close must
        // store the list for a new selector on the same controller to read back, with the newest
        // last.
        for (int i = 0; i < 12; i++)
            query("name=q" + i);
        assertEquals(10, queryBox.getItemCount());
        assertTrue(selector.close());
        JComboBox readBack = Gui.all(JComboBox.class, new SettingsSelector(controller, true, -1)).get(2);
        assertEquals(10, readBack.getItemCount());
        assertEquals("name=q11", readBack.getItemAt(9));
    }

    @Test
    public void headerClicksSortAndSelectionGivesTheShownSetting() throws Exception {
        open();
        query("");
        JTableHeader header = table.getTableHeader();
        BiConsumer<Integer, Integer> clickColumn = (column, modifiers) -> {
            Rectangle r = header.getHeaderRect(column);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 5, r.y + 5, 1, false));
        };
        // Three clicks on the name column: ascending, descending, then back to stored order gamma,
        // alpha, beta.
        Gui.edt(() -> clickColumn.accept(0, 0));
        assertArrayEquals(new String[] {"alpha", "beta", "gamma"}, names());
        Gui.edt(() -> clickColumn.accept(0, 0));
        assertArrayEquals(new String[] {"gamma", "beta", "alpha"}, names());
        Gui.edt(() -> clickColumn.accept(0, 0));
        assertArrayEquals(new String[] {"gamma", "alpha", "beta"}, names());

        // scope first (PRIVATE before PUBLIC), then name
        Gui.edt(() -> clickColumn.accept(1, 0));
        // The plain click on column 1 made scope the only key; the Control-click adds name as a
        // second key, which orders alpha before gamma within the same scope.
        Gui.edt(() -> clickColumn.accept(0, InputEvent.CTRL_DOWN_MASK));
        assertArrayEquals(new String[] {"beta", "alpha", "gamma"}, names());

        select("alpha");
        // The selected view row must be mapped back through the sort to give alpha's stored
        // setting, description included.
        Setting selected = Gui.all(SettingsTable.class, selector).get(0).getSelectedSetting();
        assertEquals("alpha", selected.getName());
        assertEquals("first filter", selected.getDescription());
    }

    @Test
    public void copyStoresBesideTheOriginalRefusesBlankAndAsksBeforeReplacing() throws Exception {
        open();
        query("");
        select("beta");
        // The copy keeps the original's other fields: beta and beta copy both exist, and the copy
        // has scope 2.
        popupAnswering("beta", "Copy...", "Save", name("beta copy"));
        assertEquals(2, Gui.stored(file, "beta").length + Gui.stored(file, "beta copy").length);
        assertEquals(2, Gui.stored(file, "beta copy")[0].getScope());
        assertEquals(4, table.getRowCount());

        select("beta");
        // Same order as a blank save elsewhere: form with a blank name, refusal at index 1, form
        // cancelled; no row is added.
        List<String> seen = popupAnswering("beta", "Copy...", "Save", name(" "), "OK", null, "Cancel", null);
        assertEquals("You must specify a name.", seen.get(1));
        assertEquals(4, table.getRowCount());

        select("beta");
        // Dialogs in order: form; duplicate warning answered No, which leads back to the form;
        // Save again; second warning closed through its window; form cancelled. Indexes 1 and 3
        // are the warnings, and the copy keeps its first description.
        seen = popupAnswering("beta", "Copy...", "Save", name("beta copy", "changed"), "No", null,
                              "Save", null, null, null, "Cancel", null);
        assertTrue(seen.get(1).contains("already exists"));
        assertTrue(seen.get(3).contains("already exists"));
        assertEquals("second", Gui.stored(file, "beta copy")[0].getDescription());
    }

    @Test
    public void editReplacesTheOriginal() throws Exception {
        open();
        query("");
        select("alpha");
        // Edit stores under the new name and removes the old one, so the row count stays three.
        popupAnswering("alpha", "Edit...", "Save", name("alpha2"));
        assertNull(Gui.stored(file, "alpha"));
        assertEquals("first filter", Gui.stored(file, "alpha2")[0].getDescription());
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void deleteRemovesTheSelectedAfterYesOnly() throws Exception {
        open();
        query("");
        select("alpha", "beta");
        // Answering No leaves all three rows; Yes removes both selected ones, and the pattern
        // alpha|beta checks that both names are gone from the file.
        popupAnswering("alpha", "Delete...", "No", null);
        assertEquals(3, table.getRowCount());
        select("alpha", "beta");
        popupAnswering("alpha", "Delete...", "Yes", null);
        assertArrayEquals(new String[] {"gamma"}, names());
        assertNull(Gui.stored(file, "alpha|beta"));
    }

    @Test
    public void anotherUsersSettingCanBeChangedOnlyWithOverride() throws Exception {
        open();
        query("");
        select("gamma");
        // gamma belongs to bob while the user is alice: copy stays allowed but edit and delete are
        // off, delete also for a selection that mixes both users' settings.
        popup("gamma");
        assertTrue(Gui.showing(JMenuItem.class, "Copy...").isEnabled());
        assertFalse(Gui.showing(JMenuItem.class, "Edit...").isEnabled());
        assertFalse(Gui.showing(JMenuItem.class, "Delete...").isEnabled());
        select("gamma", "alpha");
        popup("alpha");
        assertFalse(Gui.showing(JMenuItem.class, "Delete...").isEnabled());
        select("gamma");
        // Without override a double click on gamma opens no dialog.
        doubleClick("gamma");
        assertNull(Gui.newestDialog());
        // Closes the first window before a second is opened on the same file with override
        // allowed.
        disposeWindows();

        open("canOverrideUser=true");
        query("");
        select("gamma");
        popup("gamma");
        assertTrue(Gui.showing(JMenuItem.class, "Edit...").isEnabled());
        assertTrue(Gui.showing(JMenuItem.class, "Delete...").isEnabled());
        // With override the double click opens one dialog, answered with Cancel.
        doubleClick("gamma");
        assertEquals(1, Gui.answer("Cancel", null).get().size());
    }

    @Test
    public void aboutSwitchesAuditWithControlShiftDoubleClick() throws Exception {
        open();
        Consumer<JDialog> toggleTwice = d -> {
            // Control and Shift with click count 2 on the About dialog; two such clicks must turn
            // the audit text on and then off.
            MouseEvent doubleClick = new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 5, 5, 2, false);
            JOptionPane pane = Gui.all(JOptionPane.class, d).get(0);
            d.dispatchEvent(doubleClick);
            assertTrue(pane.getMessage().toString().contains("Audit ON"));
            d.dispatchEvent(doubleClick);
            assertFalse(pane.getMessage().toString().contains("Audit ON"));
        };
        CompletableFuture<List<String>> answers = Gui.answer("OK", toggleTwice);
        JMenuItem about = app.getJMenuBar().getMenu(4).getItem(0);
        SwingUtilities.invokeLater(about::doClick);
        // The message is recorded before the fill runs, so this checks that the dialog opens with
        // audit off.
        assertFalse(answers.get().get(0).contains("Audit ON"));
    }

    @Test
    public void exitSavesPlaceAndHistoryAndMainReadsThemBack() throws Exception {
        open();
        query("name=alpha");
        Gui.edt(() -> app.setBounds(30, 40, 700, 450));
        JMenu fileMenu = app.getJMenuBar().getMenu(0);
        Gui.edt(() -> fileMenu.getItem(fileMenu.getItemCount() - 1).doClick());
        // Clicking Exit must call exit with status 0, recorded by the security manager.
        assertEquals(Integer.valueOf(0), exitStatus);
        Preferences prefs = Preferences.userNodeForPackage(SettingsSelectorAppLoader.class).node("SettingsSelectorAppLoader.");
        // Size and location are stored as "width,height" and "x,y" from the bounds set above.
        assertEquals("700,450", prefs.get("MAIN_FRAME_SIZE", null));
        assertEquals("30,40", prefs.get("MAIN_FRAME_LOCATION", null));
        assertEquals("name=alpha", Preferences.userNodeForPackage(SettingsSelector.class).node("SettingsSelector.")
                                              .get("QUERY_SETTINGS_FILTERS1", null));
        disposeWindows();

        // main with no extra words must place the new frame at the saved bounds.
        Gui.edt(() -> SettingsSelectorAppLoader.main(new String[] {"username=alice", "settingsFile=" + file}));
        Frame shown = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).findFirst().get();
        assertEquals(new Rectangle(30, 40, 700, 450), shown.getBounds());
    }

    @Test
    public void sessionTimeoutWarnsThenCloses() throws Exception {
        // With sessionTimeout=2 the program must first show the warning below, answered OK, and
        // then call exit by itself; waitFor allows about ten seconds.
        open("sessionTimeout=2");
        List<String> seen = Gui.answer("OK", null).get();
        assertEquals("The session will close in 0 min 1 s.", seen.get(0));
        Gui.waitFor(() -> exitStatus != null);
    }
}
