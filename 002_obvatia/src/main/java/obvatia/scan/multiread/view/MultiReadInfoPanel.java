package obvatia.scan.multiread.view;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line of information of a multi-read screen: a text, red when it is a warning.
 */
public class MultiReadInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel(" ");

    public MultiReadInfoPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        label.setFont(new Font("Dialog", Font.BOLD, 18));
        add(label);
    }

    public void showInfo(String text, boolean warning) {
        label.setText(text);
        label.setForeground(warning ? Color.RED : Color.BLACK);
    }

    public String getInfo() {
        return label.getText();
    }

    public void clearPanel() {
        showInfo(" ", false);
    }
}
