package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSelectButton;
import obvatia.swing.table.IABSTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog that lists the objects of its list model for the user to choose one: the object chosen (by the Select
 * button or a double click) becomes the one object of the table model the chooser fills, such as that of a field.
 * A user who may not change anything (access level above 0) only looks.
 */
public class JABSChooser extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final JList<Object> list;

    private final IABSTableModel tableModel;

    private final JABSPresentationObject parentDataEntryForm;

    private final JABSFaddingLabel titleLabel = new JABSFaddingLabel();

    private final JABSSelectButton btnSelect = new JABSSelectButton();

    private transient PersistentObject chosenObject;

    public JABSChooser(JFrame frame, IABSTableModel tableModel, ABSListModel listModel, JABSPresentationObject parentDataEntryForm, int accessLevel) {
        super(frame, true);
        this.tableModel = tableModel;
        this.parentDataEntryForm = parentDataEntryForm;
        list = new JList<>(listModel);
        configureList();
        listModel.populate();
        btnSelect.setEnabled(accessLevel == 0);
        btnSelect.addActionListener(e -> actionSelect());
        JABSCancelButton btnCancel = new JABSCancelButton(false);
        btnCancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 2));
        buttons.add(btnSelect);
        buttons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(frame);
    }

    /** Lets the user select one object, and choose it by a double click. */
    protected void configureList() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && btnSelect.isEnabled())
                    actionSelect();
            }
        });
    }

    public void setTitleLabel(String title) {
        titleLabel.setText(title);
        setTitle(title);
    }

    /** Takes the selected object as the chosen one, into the table model, and closes; nothing when none is selected. */
    public boolean actionSelect() {
        if (list.getSelectedValue() == null)
            return false;
        chosenObject = (PersistentObject) list.getSelectedValue();
        tableModel.setData(Collections.singletonList(chosenObject));
        setVisible(false);
        return true;
    }

    /** The object chosen; <code>null</code> until one is. */
    public PersistentObject getChosenObject() {
        return chosenObject;
    }

    /** The table model the chooser fills. */
    public IABSTableModel getTableModel() {
        return tableModel;
    }

    /** The form the chooser was opened from; <code>null</code> for none. */
    public JABSPresentationObject getParentDataEntryForm() {
        return parentDataEntryForm;
    }

    public JList<Object> getList() {
        return list;
    }
}
