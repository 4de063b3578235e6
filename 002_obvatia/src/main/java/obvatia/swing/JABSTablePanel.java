package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A list of persistent objects with a tool bar: it lists what <code>getCollection</code> answers, counts the rows,
 * (its counter follows its model's rows) and opens the list's data entry dialog (<code>createDataEntryDialog</code>,
 * whose owner is the window the list is in) to add, change or duplicate an object;
 * it deletes with <code>deleteRecord</code>. The tool bar is made when the list is first shown or refreshed, with
 * the buttons of <code>getButtonsToolBarSpecial</code> after the standard ones.
 */
public abstract class JABSTablePanel extends JPanel implements ListSelectionListener, TableModelListener {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle swingRes = ABSResourceBundle.getBundle("Swing_Res");

    public IABSTableModel tableModel;
    protected JABSTable table;
    protected JABSButton btnAdd;
    protected JABSButton btnModify;
    protected JABSButton btnDuplicate;
    protected JABSButton btnDelete;
    protected JABSButton btnRefresh;
    protected DataEntryFormIC dataEntryDialog;

    private JABSPresentationObject parentPresentationObject;
    private Frame parentFrame;
    private int accessLevel;
    private final JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private boolean toolBarMade;
    private boolean tableConfigured;
    private final JLabel lblCounter = new JLabel(" ");
    private final JLabel lblFadding = new JLabel(" ");
    private final Timer faddingTimer = new Timer(3000, e -> lblFadding.setText(" "));

    protected JABSTablePanel() {
        initTable();
    }

    protected JABSTablePanel(JABSPresentationObject parentPresentationObject) {
        this.parentPresentationObject = parentPresentationObject;
        initTable();
    }

    protected JABSTablePanel(Frame parentFrame) {
        this.parentFrame = parentFrame;
        initTable();
    }

    private void initTable() {
        tableModel = initTableModel();
        tableModel.addTableModelListener(this);
        table = new JABSTable(tableModel, initTableColumnModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && btnModify != null && btnModify.isEnabled() && btnModify.isVisible())
                    actionOpen(JABSPresentationObjectGeneric.MODE_MODIFY);
            }
        });
        faddingTimer.setRepeats(false);
        JPanel north = new JPanel(new BorderLayout());
        north.add(toolBar, BorderLayout.WEST);
        north.add(lblFadding, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(lblCounter, BorderLayout.SOUTH);
    }

    /** The model of the list. */
    protected abstract IABSTableModel initTableModel();

    /** The columns the list shows: each column of the model that it is to show, in the model's order. */
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel columnModel = new DefaultTableColumnModel();
        for (int col = 0; col < tableModel.getColumnCount(); col++)
            if (tableModel.isColumnSuposeToShow(col))
                columnModel.addColumn(new TableColumn(col));
        return columnModel;
    }

    /**
     * Sets the renderers and editors of the table's columns, once, when the list is first shown; a list that shows
     * its columns as the table does by itself sets none.
     */
    protected void configureTable() {
    }

    /** The objects the list shows for the criteria. */
    public abstract Collection getCollection(SelectionCriteria sc) throws Exception;

    /** Deletes the object with the ID; a list whose objects are deleted says how. */
    public void deleteRecord(long id) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " deletes no objects");
    }

    /** The dialog that adds and changes the list's objects; a list whose objects are changed says which. */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " changes no objects");
    }

    /** The buttons the list's tool bar shows after the standard ones. */
    protected ArrayList getButtonsToolBarSpecial() {
        return new ArrayList();
    }

    /** Makes the standard buttons of the tool bar. */
    protected void createActionsAndButtons() {
        btnAdd = makeButton("btnAdd", "/obvatia/icons/Add.gif", e -> actionOpen(JABSPresentationObjectGeneric.MODE_CREATE));
        btnModify = makeButton("btnModify", "/obvatia/icons/Modify.gif", e -> actionOpen(JABSPresentationObjectGeneric.MODE_MODIFY));
        btnDuplicate = makeButton("btnDuplicate", "/obvatia/icons/Duplicate.gif", e -> actionDuplicate());
        btnDelete = makeButton("btnDelete", "/obvatia/icons/Delete.gif", e -> actionDelete());
        btnRefresh = makeButton("btnRefresh", "/obvatia/icons/Refresh.gif", e -> actionRefreshGrid());
    }

    private static JABSButton makeButton(String key, String icon, ActionListener action) {
        JABSButton button = new JABSButton(true);
        button.setText(swingRes.getString(key));
        button.setIcon(ABSIconProvider.getInstance().getImageIcon(icon));
        button.addActionListener(action);
        return button;
    }

    private void makeToolBar() {
        if (toolBarMade)
            return;
        toolBarMade = true;
        createActionsAndButtons();
        toolBar.add(btnAdd);
        toolBar.add(btnModify);
        toolBar.add(btnDuplicate);
        toolBar.add(btnDelete);
        toolBar.add(btnRefresh);
        for (Object button : getButtonsToolBarSpecial())
            toolBar.add((java.awt.Component) button);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (!tableConfigured) {
            tableConfigured = true;
            configureTable();
        }
        refreshToolbar();
    }

    /** A dialog of the list opens: the list waits for it, its table and tool bar disabled. */
    public void dialogOpened() {
        table.setEnabled(false);
        for (java.awt.Component button : toolBar.getComponents())
            button.setEnabled(false);
    }

    /** The dialog of the list closed: the list takes the user's work again. */
    public void dialogClosed() {
        table.setEnabled(true);
        for (java.awt.Component button : toolBar.getComponents())
            button.setEnabled(true);
        refreshToolbar();
    }

    /** Closes the list for good: its data entry dialog closes and its rows go. */
    public void actionDestroy() {
        if (dataEntryDialog != null)
            dataEntryDialog.actionDestroy();
        dataEntryDialog = null;
        table.actionDestroy();
        tableModel.removeAllRows();
    }

    /** Enables the buttons for the selection and what the user may do. */
    protected void refreshToolbar() {
        makeToolBar();
        boolean selected = getSelectedObject() != null;
        boolean mayChange = accessLevel == 0;
        btnAdd.setEnabled(mayChange && (parentPresentationObject == null || parentPresentationObject.doEnableAddButton()));
        btnModify.setEnabled(selected);
        btnDuplicate.setEnabled(selected && btnAdd.isEnabled());
        btnDelete.setEnabled(selected && mayChange);
    }

    /** Hides the buttons that change objects, for a list that only serves to select one. */
    protected void adjustToolbarButtons(boolean selectionOnly) {
        btnAdd.setVisible(!selectionOnly);
        btnModify.setVisible(!selectionOnly);
        btnDuplicate.setVisible(!selectionOnly);
        btnDelete.setVisible(!selectionOnly);
    }

    /** The model's rows changed: the counter shows their number. */
    @Override
    public void tableChanged(TableModelEvent e) {
        displayCounter();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
            refreshToolbar();
    }

    /** Lists all the objects the list shows. */
    public void populate() {
        populate(new SelectionCriteria());
    }

    /** Lists the objects the criteria select. */
    public void populate(SelectionCriteria sc) {
        try {
            tableModel.setData(getCollection(sc));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        displayCounter();
        refreshToolbar();
    }

    /** The refresh button's work: lists the objects again. */
    public void actionRefreshGrid() {
        populate();
    }

    /** Empties the list. */
    public void clearTable() {
        tableModel.removeAllRows();
        displayCounter();
    }

    /** Opens the data entry dialog in the mode: on the selected object, or on a new one in create mode. */
    protected void openDialog(int mode) throws Exception {
        PersistentObject po = mode == JABSPresentationObjectGeneric.MODE_CREATE ? null : getSelectedObject();
        if (mode == JABSPresentationObjectGeneric.MODE_CREATE || po != null)
            openDialog(mode, po);
    }

    private void openDialog(int mode, PersistentObject po) throws Exception {
        if (dataEntryDialog == null)
            dataEntryDialog = createDataEntryDialog();
        dataEntryDialog.openForm(mode, po, getParentObject());
    }

    /** Opens the data entry dialog in the mode, as the tool bar's buttons do. */
    public void actionOpen(int mode) {
        try {
            openDialog(mode);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Opens the data entry dialog on a new object with the values of the selected one. */
    public void actionDuplicate() {
        PersistentObject selected = getSelectedObject();
        if (selected == null)
            return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(selected);
            }
            PersistentObject copy;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                copy = (PersistentObject) in.readObject();
            }
            copy.setID(0);
            openDialog(JABSPresentationObjectGeneric.MODE_CREATE, copy);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** Deletes the selected object once the user confirms it. */
    public void actionDelete() {
        if (getSelectedObject() != null && JOptionPane.showConfirmDialog(this, swingRes.getString("msgConfirmDelete"), swingRes.getString("btnDelete"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            deleteSelectedRecord();
    }

    /** Deletes the selected object and takes it off the list. */
    public void deleteSelectedRecord() {
        PersistentObject po = getSelectedObject();
        if (po == null)
            return;
        try {
            deleteRecord(po.getID());
            tableModel.removeObject(po);
            displayCounter();
            refreshToolbar();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /** The object of the selected row; <code>null</code> for none. */
    public PersistentObject getSelectedObject() {
        int row = table.getSelectedRow();
        return row < 0 ? null : tableModel.getObjectAt(table.convertRowIndexToModel(row));
    }

    public IABSTableModel getTableModel() {
        return tableModel;
    }

    public JABSTable getTable() {
        return table;
    }

    /** The list's data entry dialog, once it was opened; <code>null</code> before. */
    public DataEntryFormIC getDataEntryDialog() {
        return dataEntryDialog;
    }

    /** Shows the number of rows under the list. */
    public void displayCounter() {
        lblCounter.setText(MessageFormat.format(swingRes.getString("lblCounter"), tableModel.getRowCount()));
    }

    /** Shows the number of rows above the list for a few seconds. */
    public void displayCounterInFaddingLabel() {
        lblFadding.setText(MessageFormat.format(swingRes.getString("lblCounter"), tableModel.getRowCount()));
        faddingTimer.restart();
    }

    public void setTitle(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public JABSPresentationObject getParentPresentationObject() {
        return parentPresentationObject;
    }

    public void setParentPresentationObject(JABSPresentationObject parentPresentationObject) {
        this.parentPresentationObject = parentPresentationObject;
    }

    /** The object of the form the list is part of. */
    public PersistentObject getParentObject() {
        return parentPresentationObject == null ? null : parentPresentationObject.getCurrentObject();
    }

    /** The frame the list's dialogs belong to. */
    public Frame getParentFrame() {
        if (parentFrame != null)
            return parentFrame;
        if (parentPresentationObject != null && parentPresentationObject.getParentFrame() != null)
            return parentPresentationObject.getParentFrame();
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }
}
