/*
 * Presents a wrapped TableModel's rows through a view-to-model index array sorted by a list of
 * column keys. Header clicks edit that key list. Both header clicks and changes in the wrapped
 * model drop the array, so the next lookup rebuilds and resorts it. Cell reads go through
 * modelIndex, so a model must be set with setTableModel before names or values are asked for.
 */
package com.ralnoro.ibiomatics.settings.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of a wrapped model in sorted order. A click on a column header
 * sorts by that column, ascending, then descending, then unsorted; a Control-click adds the column
 * as a further sort key.
 */
public class TableSorter extends AbstractTableModel {

    private static final int ASCENDING = 1;
    private static final int DESCENDING = -1;

    private TableModel tableModel = null;
    // sort keys in order, each an int[] {model column, ASCENDING or DESCENDING}
    private Vector sortingColumns = new Vector();
    // view row to model row; null until the next look-up after a change
    private Integer[] viewToModel = null;

    /**
     * Any change in the wrapped model may alter the row count or the values, so the cached order
     * is discarded and views are told to reread everything.
     */
    private TableModelListener tableModelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            viewToModel = null;
            fireTableDataChanged();
        }
    };

    /**
     * Compares two model row numbers key by key, and a descending key multiplies the result by -1.
     * Rows equal on every key fall back to model order, so ties keep the sequence the model lists
     * them in.
     */
    private Comparator rowComparator = new Comparator() {
        public int compare(Object row1, Object row2) {
            for (int i = 0; i < sortingColumns.size(); i++) {
                int[] key = (int[]) sortingColumns.get(i);
                int result = compareValues(tableModel.getValueAt(((Integer) row1).intValue(), key[0]),
                                           tableModel.getValueAt(((Integer) row2).intValue(), key[0]));
                if (result != 0)
                    return key[1] * result;
            }
            return ((Integer) row1).compareTo((Integer) row2);
        }
    };

    /**
     * Moves the listener from the old model to the new one, so changes in a replaced model no
     * longer reach this view.
     */
    public void setTableModel(TableModel model) {
        if (tableModel != null)
            tableModel.removeTableModelListener(tableModelListener);
        tableModel = model;
        tableModel.addTableModelListener(tableModelListener);
        viewToModel = null;
        fireTableDataChanged();
    }

    public void setTableHeader(final JTableHeader tableHeader) {
        tableHeader.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = tableHeader.columnAtPoint(e.getPoint());
                if (viewColumn == -1)
                    return;
                int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
                int[] key = null;
                for (int i = 0; i < sortingColumns.size(); i++) {
                    if (((int[]) sortingColumns.get(i))[0] == column)
                        key = (int[]) sortingColumns.get(i);
                }
                // A plain click drops every key, but the key found above survives as a local
                // reference, so its direction still decides the next step. Example on column 0: no
                // key becomes ascending, ascending becomes descending, and descending is removed,
                // which shows model order again.
                if (!e.isControlDown())
                    sortingColumns.clear();
                if (key == null)
                    sortingColumns.add(new int[] {column, ASCENDING});
                else if (key[1] == ASCENDING) {
                    key[1] = DESCENDING;
                    // After a plain click the list was cleared, so the flipped key must be added
                    // back; after a Control-click it is still in the list and is only flipped.
                    if (!sortingColumns.contains(key))
                        sortingColumns.add(key);
                } else
                    sortingColumns.remove(key);
                viewToModel = null;
                fireTableDataChanged();
                tableHeader.repaint();
            }
        });
    }

    /**
     * Natural order for Comparable values, nulls first, else the values' text.
     */
    private static int compareValues(Object o1, Object o2) {
        // With exactly one null the difference is -1 or 1, so a null sorts before any value; two
        // nulls compare equal.
        if (o1 == null || o2 == null)
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        if (o1 instanceof Comparable)
            return ((Comparable) o1).compareTo(o2);
        return o1.toString().compareTo(o2.toString());
    }

    /**
     * @return the wrapped model's row for the shown row
     */
    public int modelIndex(int viewIndex) {
        // Built on the first lookup after an invalidation as the identity mapping, and sorted only
        // when there is at least one key.
        if (viewToModel == null) {
            viewToModel = new Integer[getRowCount()];
            for (int i = 0; i < viewToModel.length; i++)
                viewToModel[i] = new Integer(i);
            if (!sortingColumns.isEmpty())
                Arrays.sort(viewToModel, rowComparator);
        }
        return viewToModel[viewIndex].intValue();
    }

    public int getRowCount() {
        return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }
}
