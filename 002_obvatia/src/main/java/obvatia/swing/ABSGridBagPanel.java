package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * A panel that lays out the fields of a form in rows and columns, each in its cell, from the left.
 */
public class ABSGridBagPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The sizes of the fields of the forms. */
    public static final Dimension SHORT_FIELD = new Dimension(90, 22);
    public static final Dimension SHORT_4_FIELD = new Dimension(100, 22);
    public static final Dimension LONG_FIELD = new Dimension(220, 22);
    public static final Dimension LONG_2_FIELD = new Dimension(320, 22);
    public static final Dimension MEDIUM_FIELD = new Dimension(160, 22);
    /** The size of a list of a dialog. */
    public static final Dimension HUGE_4_FIELD = new Dimension(400, 300);

    public ABSGridBagPanel() {
        super(new GridBagLayout());
        GridBagConstraints rest = new GridBagConstraints();
        rest.gridx = 100;
        rest.weightx = 1;
        add(Box.createHorizontalGlue(), rest);
    }

    /** Adds the component in the row and column (both from 1). */
    public void addComponent(Component component, int row, int column) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(component, c);
    }

    /** Adds the component in the row and column (both from 1), over the cells. */
    public void addComponent(Component component, int row, int column, int width, int height) {
        addComponent(component, row, column, width, height, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /** Adds the component in the row and column, over the cells, anchored and filled as the constraints say. */
    public void addComponent(Component component, int row, int column, int width, int height, int anchor, int fill) {
        addComponent(component, row, column, width, height, anchor, fill, new Insets(2, 4, 2, 4));
    }

    /** Adds the component in the row and column, over the cells, anchored and filled, with the insets. */
    public void addComponent(Component component, int row, int column, int width, int height, int anchor, int fill, Insets insets) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = width;
        c.gridheight = height;
        c.anchor = anchor;
        c.fill = fill;
        c.insets = insets;
        if (fill == GridBagConstraints.BOTH || fill == GridBagConstraints.HORIZONTAL)
            c.weightx = 1;
        if (fill == GridBagConstraints.BOTH || fill == GridBagConstraints.VERTICAL)
            c.weighty = 1;
        add(component, c);
    }

    /** Adds the component in the row and column, filling its cell as <code>fill</code> says. */
    public void addFilledComponent(Component component, int row, int column, int fill) {
        addFilledComponent(component, row, column, 1, 1, fill);
    }

    /** Adds the component in the row and column, over the cells, filling them as <code>fill</code> says. */
    public void addFilledComponent(Component component, int row, int column, int width, int height, int fill) {
        addComponent(component, row, column, width, height, GridBagConstraints.CENTER, fill, new Insets(2, 2, 2, 2));
    }
}
