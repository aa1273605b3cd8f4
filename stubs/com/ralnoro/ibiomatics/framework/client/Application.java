/*
 * Stand-in for the client framework's Application (the host framework is not in this repository):
 * a JFrame that reads key=value arguments and shows a splash window while the program starts.
 */
package com.ralnoro.ibiomatics.framework.client;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class Application extends JFrame {

    protected Map commandLineArguments = new Hashtable();
    protected SplashWindow splashWindow = null;

    public Application() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public Application(String[] args) {
        this();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                commandLineArguments.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        splashWindow = new SplashWindow();
    }

    public void setMainTitle(Frame frame, String title) {
        frame.setTitle(title);
    }

    /**
     * Small window showing one line of start-up text.
     */
    public static class SplashWindow extends JWindow {
        private JLabel label = new JLabel("Starting...");

        public SplashWindow() {
            label.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
            getContentPane().add(label);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        }

        public void setMessage(String message) {
            label.setText(message);
        }

        public void close() {
            dispose();
        }
    }
}
