/*
 * Shows the settings returned by a SettingsController in a sortable, read-only table. updateTable
 * turns a whitespace-separated filter string into query criteria through applyFilter, asks the
 * controller for the matching settings and places a fresh MyTableModel into the shared
 * TableSorter, which the JTable displays. Because the sorter can reorder rows, a selected view row
 * is mapped through the sorter's model index before it reaches the settings array.
 */
package com.ralnoro.ibiomatics.settings.client;

import com.ralnoro.ibiomatics.settings.server.Setting;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingsTable extends JPanel {
    /**
     * Turns on console tracing in setValueAt; while it is false nothing is printed.
     */
    private boolean DEBUG = false;

    /* Start of Framework Declarations */
    private static final String CLASS_NAME = SettingsTable.class.getName();
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
    private static final Log logger = LogFactory.getLog(CLASS_NAME);
    /* End of Framework Declarations  */

    private SettingsController settingsController = null;

    private JTable table = null;
    private MyTableModel tableModel = null;
    private TableSorter sorter = null;
    private boolean editMode = false;

    public SettingsTable(SettingsController settingsController, boolean editMode, int type) {
        super(new GridLayout(1, 0));

        this.settingsController = settingsController;
        this.editMode = editMode;

        // The table starts with an empty model, so it shows column headers and no rows until
        // updateTable is called.
        tableModel = new MyTableModel(null, false);

        sorter = new TableSorter();
        sorter.setTableModel(tableModel);

        // The JTable views the sorter rather than the model directly.
        table = new JTable(sorter);

        // Outside edit mode only one row can be selected, which matches getSelectedSetting reading
        // a single row.
        if (!editMode)
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        sorter.setTableHeader(table.getTableHeader());

        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");

        // Create the scroll pane and add the table to it.
        JScrollPane scrollPane = new JScrollPane(table);

        // Add the scroll pane to this panel.
        add(scrollPane);
    }

    public Setting getSelectedSetting() {
        Setting setting = null;
        // getSelectedRow returns -1 when nothing is selected, which yields null.
        int viewIndex = table.getSelectedRow();

        if (viewIndex > -1)
            setting = getSetting(viewIndex);

        return setting;
    }

    public JTable getTable() {
        return table;
    }

    public void updateTable(String filter, int type, int filterScope) {
        logger.info("updateTable call on " + filter);

        // A new model replaces the old one on each call. If applyFilter returns null because the
        // query failed, the model has zero rows.
        tableModel = new MyTableModel(applyFilter(filter, type, filterScope), false);
        sorter.setTableModel(tableModel);
        table.setModel(sorter);
    }

    /**
     * Precondition: filter is not null, since it is split directly. Each token is matched by a
     * case-insensitive key prefix, while its value keeps its original case; e.g. "user=a,b
     * Name=Foo.*" gives users {"a","b"} and nameRegExp "Foo.*". A criterion that no token sets
     * stays null, and a repeated key keeps its last value. The method returns null if the
     * controller throws.
     */
    public Setting[] applyFilter(String filter, int type, int filterScope) {
        Setting[] retSettings = null;
        int[] types = new int[1];

        // -1 selects all setting types
        if (type == -1) {
            // Filled with the power-of-two values 1 through 128.
            types = new int[9];
            types[0] = 1;
            types[1] = 2;
            types[2] = 4;
            types[3] = 8;
            types[4] = 16;
            types[5] = 32;
            types[6] = 64;
            types[7] = 128;
        } else {
            types = new int[1];
            // Any other value is passed through unchanged as the single entry.
            types[0] = type;
        }

        String[] users = null;
        String nameRegExp = null;
        String descriptionRegExp = null;
        String relationshipsRegExp = null;
        Date after = null;
        Date before = null;
        Vector filterSettings = new Vector();

        // Splitting on single whitespace characters means an empty filter, or a run of spaces,
        // produces empty tokens, which match no key and are skipped.
        String[] filterSplit = filter.split("\\s");

        for (int i = 0; i < filterSplit.length; i++) {
            String currentFilterParameter = filterSplit[i];
            String lowerCaseFilterParameter = currentFilterParameter.toLowerCase();

            if (lowerCaseFilterParameter.indexOf("user=") == 0) {
                String userString = currentFilterParameter.substring("user=".length());
                // A comma-separated list; "user=" with nothing after it gives a one-element array
                // holding an empty string.
                users = userString.split(",");
            } else if (lowerCaseFilterParameter.indexOf("name=") == 0) {
                nameRegExp = currentFilterParameter.substring("name=".length());
            } else if (lowerCaseFilterParameter.indexOf("context=") == 0 && false) {
            } else if (lowerCaseFilterParameter.indexOf("description=") == 0) {
                descriptionRegExp = currentFilterParameter.substring("description=".length());
            } else if (lowerCaseFilterParameter.indexOf("context=") == 0) {
                // context= is accepted but not applied
            } else if (lowerCaseFilterParameter.indexOf("relationship=") == 0) {
                relationshipsRegExp = currentFilterParameter.substring("relationship=".length());
            } else if (lowerCaseFilterParameter.indexOf("after=") == 0) {
                try {
                    // Uses the locale's short date pattern without its spaces, as the filter is
                    // split at spaces. On a parse failure the error is logged and the bound stays
                    // null.
                    DateFormat formatter = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern().replace(" ", ""));
                    String dateString = currentFilterParameter.substring("after=".length());
                    after = formatter.parse(dateString);
                } catch (ParseException pex) {
                    logger.error("after= Date parse", pex);
                }
            } else if (lowerCaseFilterParameter.indexOf("before=") == 0) {
                try {
                    DateFormat formatter = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern().replace(" ", ""));
                    String dateString = currentFilterParameter.substring("before=".length());
                    // Same pattern and failure handling as after=. The two bounds are set
                    // independently, so either one can be given alone.
                    before = formatter.parse(dateString);
                } catch (ParseException pex) {
                    logger.error("before= Date parse", pex);
                }
            } else if (lowerCaseFilterParameter.equals("=")) {
                if (i > 0) {
                    if (filterSplit[i - 1].equalsIgnoreCase("user")) {
                        if (filterSplit[i - 1].indexOf("=") == -1) {
                        }
                    } else if (filterSplit[i - 1].equalsIgnoreCase("name") || filterSplit[i - 1].equalsIgnoreCase("description") || filterSplit[i - 1].equalsIgnoreCase("scope") || filterSplit[i - 1].equalsIgnoreCase("context") || filterSplit[i - 1].equalsIgnoreCase("relationship") || filterSplit[i - 1].equalsIgnoreCase("after") || filterSplit[i - 1].equalsIgnoreCase("before")) {
                    }
                }
            }

        }

        try {
            // filterScope is passed through unchanged. Any failure in the query is logged and
            // leaves the result null.
            retSettings = settingsController.getSettings(types, users, nameRegExp, descriptionRegExp, filterScope, relationshipsRegExp, after, before);
        } catch (Exception exc) {
            logger.error("", exc);
        }

        return retSettings;
    }

    public Setting getSetting(int row) {
        // row is a view index; modelIndex maps it back to the position in the settings array,
        // which differs from the view index once the table is sorted.
        return tableModel.getSetting(sorter.modelIndex(row));
    }

    /**
     * Read-only model over a Setting array, where a null array shows as zero rows. The order of
     * columnNames must match the case numbers in getValueAt.
     */
    class MyTableModel extends AbstractTableModel {
        private String[] columnNames = {"Name",
                "Scope",
                "Description",
                "Last-Modified",
                "Type",
                "Relationships",
                "User"};

        private Setting[] settings = null;
        private boolean editMode = false;

        public MyTableModel(Setting[] initialSettings, boolean editable) {
            settings = initialSettings;
            editMode = editable;
        }

        public Setting getSetting(int row) {
            // Expects a model index within the current array, as produced by the sorter.
            return settings[row];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return (settings == null) ? 0 : settings.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            Object ret = null;

            switch (col) {
                case 0:
                    ret = settings[row].getName();
                    break;

                case 1:
                    // Scope codes map to labels: 1 gives PUBLIC, 2 gives PRIVATE and any other
                    // value gives UNSPECIFIED.
                    int scope = settings[row].getScope();

                    if (scope == 1)
                        ret = "PUBLIC";
                    else if (scope == 2)
                        ret = "PRIVATE";
                    else
                        ret = "UNSPECIFIED";

                    break;

                case 2:
                    ret = settings[row].getDescription();
                    break;

                case 3:
                    ret = settings[row].getLastModified();
                    break;

                case 4:
                    // The Type column displays the setting's context value.
                    ret = settings[row].getContext();
                    break;

                case 5:
                    // Joins the relationships with ", ", so {"a","b"} becomes "a, b". A null or
                    // empty array shows as an empty string.
                    String[] relationships = settings[row].getRelationships();
                    String returnString = "";

                    if (relationships != null && relationships.length > 0) {
                        for (int i = 0; i < relationships.length; i++) {
                            returnString += relationships[i];

                            if (i < relationships.length - 1)
                                returnString += ", ";
                        }
                    }

                    ret = returnString;
                    break;

                case 6:
                    ret = settings[row].getUser();
                    break;
            }

            // A column outside 0 to 6 yields null.
            return ret;
        }

        public boolean isCellEditable(int row, int col) {
            // No cell is editable, so the table's editors never call setValueAt.
            return false;
        }

        public void setValueAt(Object value, int row, int col) {
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                        + " to " + value
                        + " (an instance of "
                        + value.getClass() + ")");
            }

            if (DEBUG) {
                System.out.println("New value of data:");

                printDebugData();
            }
        }

        private void printDebugData() {
            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i = 0; i < numRows; i++) {
                System.out.print("    row " + i + ":");

                for (int j = 0; j < numCols; j++) {
                    System.out.print("  " + settings[i].getName());
                }

                System.out.println();
            }

            System.out.println("--------------------------");
        }
    }
}
