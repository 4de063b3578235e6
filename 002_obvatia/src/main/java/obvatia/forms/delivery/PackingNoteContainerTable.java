package obvatia.forms.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.scan.JIDCodeField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The containers of a packing note, by sequence number: the container (when containers are recorded), its tare
 * weight (when weights are recorded) and its type. A container is added by its ID code, scanned or typed in the
 * list's ID code field.
 */
public class PackingNoteContainerTable extends JABSTablePanel {

    private static final long serialVersionUID = 1L;

    private final boolean containerRecording;

    private final boolean weightRecording;

    private final boolean showToolbarBtns;

    private final JIDCodeField fakeIDCodeField = new JIDCodeField();

    public PackingNoteContainerTable(JABSPresentationObject parentDataEntryForm, boolean containerRecording, boolean weightRecording,
            boolean showToolbarBtns) {
        super(parentDataEntryForm);
        this.containerRecording = containerRecording;
        this.weightRecording = weightRecording;
        this.showToolbarBtns = showToolbarBtns;
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new PackingNoteContainerTableModel();
    }

    @Override
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 60));
        if (containerRecording)
            tcm.addColumn(new TableColumn(1, 100));
        if (weightRecording)
            tcm.addColumn(new TableColumn(2, 80));
        tcm.addColumn(new TableColumn(7, 150));
        return tcm;
    }

    /** The containers of the list's packing note. */
    @Override
    public Collection getCollection(SelectionCriteria sc) {
        PersistentObject note = getParentObject();
        if (note instanceof PackingNote && ((PackingNote) note).getAllPNContainers() != null)
            return ((PackingNote) note).getAllPNContainers();
        return new ArrayList<>();
    }

    /** Lists the containers. */
    public void populate(Collection<PackingNoteContainer> containers) {
        tableModel.setData(containers);
        displayCounter();
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        if (!showToolbarBtns)
            adjustToolbarButtons(true);
    }

    /** The field the containers' ID codes are scanned in, below the list. */
    public JIDCodeField getFakeIDCodeField() {
        return fakeIDCodeField;
    }

    /** Each ID code scanned in the ID code field is written into the container column of a new row. */
    protected void initializeIDCodeField() {
        fakeIDCodeField.setScanWork(code -> tableModel.setValueAt(code, tableModel.getRowCount(), 1));
        startEditing();
    }

    /** The ID code field takes the next code. */
    protected void startEditing() {
        fakeIDCodeField.setText("");
        fakeIDCodeField.setEditable(true);
        fakeIDCodeField.requestFocusInWindow();
    }

    /** Whether a container scanned is checked as an exchange cart of the note's distribution point: when the list has its note. */
    public boolean hasExchangeCart() {
        return getParentObject() instanceof PackingNote;
    }

    /** Adds an empty row at the end of the list and selects it. */
    public void insertNewLine() {
        tableModel.addObject(new PackingNoteContainer());
        int row = table.convertRowIndexToView(tableModel.getRowCount() - 1);
        table.getSelectionModel().setSelectionInterval(row, row);
        displayCounter();
    }

    /**
     * The rows of the list: a container of the packing note each. Columns: 0 sequence number, 1 container, 2 tare
     * weight, 7 container type (the others have no key and are not shown).
     */
    public class PackingNoteContainerTableModel extends ABSTableModel {

        private static final long serialVersionUID = 1L;

        public PackingNoteContainerTableModel() {
            super("BatchDeliveryNote_Res", "colSequenceNumber", "colContainer", "colTareWeight", null, null, null, null, "colContainerType");
        }

        @Override
        public Object getValueAt(int row, int col) {
            return getValueAtColumn((IPOChild) getObjectAt(row), col);
        }

        protected Object getValueAtColumn(IPOChild poChild, int col) {
            PackingNoteContainer pnc = (PackingNoteContainer) poChild;
            switch (col) {
                case 0:
                    return pnc.getSequenceNumber();
                case 1:
                    return pnc.getContainer() == null ? null : pnc.getContainer().getPrimaryID();
                case 2:
                    return pnc.getTareWeight();
                case 7:
                    return pnc.getContainerType() == null ? "" : pnc.getContainerType().getCode();
                default:
                    return null;
            }
        }

        /** Whether no container of the list has the ID code. */
        protected boolean isValidIdCode(String idCode) {
            for (Object row : getDataArray()) {
                PackingNoteContainer pnc = (PackingNoteContainer) row;
                if (pnc.getContainer() != null && idCode.equals(pnc.getContainer().getPrimaryID()))
                    return false;
            }
            return true;
        }
    }
}
