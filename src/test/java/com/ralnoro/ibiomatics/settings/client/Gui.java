/*
 * Helpers shared by the Swing tests: a fresh settings file path, controllers built from key=value
 * words, searches over the component tree, polling, and a background answerer that clicks through
 * modal dialogs while the code being driven blocks the event thread. answer builds on the others,
 * using newestDialog, all, button and edt for each step.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: connections built from key=value words as the program builds them, component
 * look-ups, and answers to modal dialogs.
 */
final class Gui {

    static File newSettingsFile() throws Exception {
        // Only a unique unused path is wanted, so the created file is deleted at once and the
        // settings code is left to create it; deleteOnExit removes it after the run.
        File file = File.createTempFile("settings", ".ser");
        file.delete();
        file.deleteOnExit();
        return file;
    }

    static SettingsController controller(String... args) throws Exception {
        Hashtable props = new Hashtable();
        // Each word must contain '=' and is split at the first one, so "a=b=c" gives the key "a"
        // and the value "b=c".
        for (String arg : args)
            props.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        return new SettingsController(props, null);
    }

    static Setting store(SettingsController controller, String name, int type, int scope, String user,
                         String description, String... relationships) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setType(type);
        setting.setScope(scope);
        setting.setUser(user);
        setting.setDescription(description);
        setting.setRelationships(relationships);
        setting.setValue("value of " + name);
        controller.putSetting(setting);
        return setting;
    }

    /** The settings of that name in the file, read by a new connection. */
    static Setting[] stored(File file, String name) throws Exception {
        // A second connection reads the file, so the check sees what was written rather than what
        // one controller holds. Callers pass names such as ".*" and "alpha|beta" and treat a null
        // result as no match.
        return controller("settingsFile=" + file).getSettings(new int[] {1, 2, 4}, null, name, null, -1, null, null, null);
    }

    static void edt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /**
     * Depth first with the root before its children, so the first entry is the outermost match in
     * layout order.
     */
    static <T extends Component> List<T> all(Class<T> type, Component root) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents())
                found.addAll(all(type, child));
        return found;
    }

    /** The first showing component of that type and text in any window. */
    static <T extends AbstractButton> T showing(Class<T> type, String text) {
        for (Window window : Window.getWindows())
            for (T button : all(type, window))
                if (button.isShowing() && text.equals(button.getText()))
                    return button;
        throw new AssertionError("no showing " + text);
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton button : all(AbstractButton.class, root))
            if (text.equals(button.getText()))
                return button;
        throw new AssertionError("no button " + text);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 50 ms up to 200 times, about ten seconds, and checks once more after the
        // last sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    static JDialog newestDialog() {
        JDialog newest = null;
        // Keeps the last showing dialog in the order Window.getWindows returns it; null when no
        // dialog shows.
        for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing())
                newest = (JDialog) window;
        return newest;
    }

    /**
     * Answers the next modal dialogs in turn: steps are pairs of a button text and a fill action
     * (or null) run on the dialog first; a null button text closes the dialog's window. The future
     * gives each dialog's message or title.
     */
    static CompletableFuture<List<String>> answer(Object... steps) {
        return CompletableFuture.supplyAsync(() -> {
            List<String> seen = new ArrayList<String>();
            try {
                // Steps must come in pairs; an odd count fails when reading the fill of the last
                // pair.
                for (int i = 0; i < steps.length; i += 2) {
                    waitFor(() -> newestDialog() != null);
                    JDialog dialog = newestDialog();
                    String button = (String) steps[i];
                    Consumer<JDialog> fill = (Consumer<JDialog>) steps[i + 1];
                    // Reading the message and filling the fields run on the event thread and
                    // finish before the click is queued, so the button acts on the filled fields.
                    edt(() -> {
                        List<JOptionPane> panes = all(JOptionPane.class, dialog);
                        seen.add(panes.isEmpty() ? dialog.getTitle() : String.valueOf(panes.get(0).getMessage()));
                        if (fill != null)
                            fill.accept(dialog);
                    });
                    // Queued rather than run with invokeAndWait: the click may open a further
                    // modal dialog, which would keep invokeAndWait from returning.
                    SwingUtilities.invokeLater(() -> {
                        if (button == null)
                            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                        else
                            button(dialog, button).doClick();
                    });
                    // Waits until the event thread has handled work queued after the click, so the
                    // next step starts looking for a dialog only once the click has been
                    // dispatched.
                    edt(() -> {});
                }
            } catch (Exception ex) {
                // Wrapping lets the future complete exceptionally, so a caller's get() throws
                // instead of returning a partial list.
                throw new RuntimeException(ex);
            }
            return seen;
        });
    }
}
