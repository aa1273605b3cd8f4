/*
 * Stand-in for the client framework's ApplicationFactory: it creates server classes in this
 * process (no network) and runs the session timeout set by the sessionTimeout property (seconds).
 */
package com.ralnoro.ibiomatics.framework.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class ApplicationFactory {

    private Map props;
    private Vector listeners = new Vector();

    public ApplicationFactory(Map props) {
        this.props = props;
        Object timeout = props.get("sessionTimeout");
        if (timeout != null) {
            final int seconds = Integer.parseInt(timeout.toString().trim());
            final int warnBefore = Math.min(60, seconds / 2);
            startTimer(seconds - warnBefore, new int[] {warnBefore / 60, warnBefore % 60}, true);
            startTimer(seconds, new int[] {0, 0}, false);
        }
    }

    /**
     * After the given seconds, sends every listener the warning or the shutdown, with the time left.
     */
    private void startTimer(int seconds, final int[] left, final boolean warning) {
        Timer timer = new Timer(seconds * 1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ApplicationTimeoutShutdownEvent event = new ApplicationTimeoutShutdownEvent(ApplicationFactory.this, left);
                for (int i = 0; i < listeners.size(); i++) {
                    ApplicationTimeoutShutdownListener listener = (ApplicationTimeoutShutdownListener) listeners.get(i);
                    if (warning) {
                        listener.timeoutShutdownWarning(event);
                    } else {
                        listener.timeoutShutdown(event);
                    }
                }
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    public Object createApplication(String className, String connectionID) throws Exception {
        return Class.forName(className).getConstructor(new Class[] {Map.class}).newInstance(new Object[] {props});
    }

    public void releaseApplication(Object application, String className, String connectionID) {
    }

    public void addApplicationTimeoutShutdownListener(ApplicationTimeoutShutdownListener listener) {
        listeners.add(listener);
    }

    public void handleTimeoutWarning(Component parent, int minutes, int seconds) {
        JOptionPane.showMessageDialog(parent, "The session will close in " + minutes + " min " + seconds + " s.",
                                      "Session timeout", JOptionPane.WARNING_MESSAGE);
    }
}
