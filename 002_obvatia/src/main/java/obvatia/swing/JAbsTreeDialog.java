package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A dialog that shows one object in a tree of forms (its nodes, {@link JAbsTreeDialogPresentationObject}s, each
 * under the node its parent ID names; 0: at the top): the selected node's form is shown beside the tree. The
 * changes of the nodes' change-aware fields are told to the nodes whose enablement depends on them; Save takes
 * every node's fields into the object, which the first node's form stores.
 *
 * @param <T> the class of the object
 */
public class JAbsTreeDialog<T extends PersistentObject> extends JDialog implements TreeComponentChangeAwareListener, DataEntryFormIC {

    private static final long serialVersionUID = 1L;

    private static final ABSResourceBundle swingRes = ABSResourceBundle.getBundle("Swing_Res");

    private final transient List<JAbsTreeDialogPresentationObject<T>> nodes;

    private final Map<Integer, DefaultMutableTreeNode> treeNodes = new HashMap<>();

    private final JTree tree;

    private final JPanel cards = new JPanel(new CardLayout());

    private final JLabel lblMessage = new JLabel(" ");

    private final JABSButton btnSave = new JABSButton();

    private transient T object;

    public JAbsTreeDialog(Frame owner, String title, List<JAbsTreeDialogPresentationObject<T>> nodes) {
        super(owner, title, false);
        this.nodes = nodes;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
        for (JAbsTreeDialogPresentationObject<T> node : nodes) {
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
            treeNodes.put(node.getDialogID(), treeNode);
            (node.getParentID() == 0 ? root : treeNodes.get(node.getParentID())).add(treeNode);
            cards.add(node.getDialog(), String.valueOf(node.getDialogID()));
            node.getDialog().setDataEntryFormIC(this);
            node.processAnnotations(this);
        }
        tree = new JTree(new DefaultTreeModel(root));
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
        tree.addTreeSelectionListener(e -> {
            Object selected = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
            if (selected instanceof JAbsTreeDialogPresentationObject) {
                JAbsTreeDialogPresentationObject<?> node = (JAbsTreeDialogPresentationObject<?>) selected;
                ((CardLayout) cards.getLayout()).show(cards, String.valueOf(node.getDialogID()));
                btnSave.setVisible(node.isHasSaveButton());
            }
        });
        btnSave.setText(swingRes.getString("btnSave"));
        btnSave.addActionListener(e -> save());
        JABSButton btnClose = new JABSButton();
        btnClose.setText(swingRes.getString("btnClose"));
        btnClose.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSave);
        buttons.add(btnClose);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblMessage, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), cards), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(700, 450);
        selectNode(nodes.get(0));
    }

    /** Shows the object in every node, which are told the values their fields open with. */
    public void setObject(T object) {
        this.object = object;
        lblMessage.setText(" ");
        for (JAbsTreeDialogPresentationObject<T> node : nodes) {
            node.getDialog().setMode(JABSPresentationObjectGeneric.MODE_MODIFY);
            node.getDialog().setCurrentObject(object);
        }
        for (JAbsTreeDialogPresentationObject<T> node : nodes)
            node.fireIniialValues();
        btnSave.setEnabled(false);
    }

    public T getObject() {
        return object;
    }

    /** Shows the node's form. */
    public void selectNode(JAbsTreeDialogPresentationObject<T> node) {
        tree.setSelectionPath(new TreePath(treeNodes.get(node.getDialogID()).getPath()));
    }

    /** A change of a node's field: the user's change may be saved; the nodes whose enablement depends on others are told. */
    @Override
    public void componentValueChanged(ComponentValueChangedEvent evt) {
        if (!evt.isTemporary())
            btnSave.setEnabled(true);
        for (JAbsTreeDialogPresentationObject<T> node : nodes)
            if (node.isHasSpecialEnablementFlag() && node.getDialog() instanceof TreeComponentChangeAwareListener)
                ((TreeComponentChangeAwareListener) node.getDialog()).componentValueChanged(evt);
    }

    /**
     * Checks every node's fields (a refused one shows its node), takes them into the object and stores it with the
     * first node's form; the dialog then shows the object as stored.
     *
     * @return whether the object was stored
     */
    public boolean save() {
        for (JAbsTreeDialogPresentationObject<T> node : nodes) {
            if (!node.getDialog().validateObject()) {
                selectNode(node);
                return false;
            }
        }
        for (JAbsTreeDialogPresentationObject<T> node : nodes)
            node.getDialog().mapScreenToObject(object);
        JABSPresentationObjectGeneric<T> first = nodes.get(0).getDialog();
        try {
            first.store();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return false;
        }
        setObject(first.getCurrentObject());
        actionAfterSave();
        return true;
    }

    public String getMessage() {
        return lblMessage.getText();
    }

    /** Shows the dialog on the object. */
    @Override
    @SuppressWarnings("unchecked")
    public void openForm(int mode, PersistentObject po, PersistentObject parentObject) {
        setObject((T) po);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    @Override
    public void showMessage(String message) {
        lblMessage.setText(message);
    }

    /** After saving: the dialog says so. */
    @Override
    public void actionAfterSave() {
        showMessage(swingRes.getString("msgSaved"));
    }

    @Override
    public void actionDestroy() {
        dispose();
    }

    @Override
    public Frame getParentFrame() {
        return (Frame) getOwner();
    }
}
