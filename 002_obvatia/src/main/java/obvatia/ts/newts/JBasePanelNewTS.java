package obvatia.ts.newts;

import obvatia.ts.TSSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A screen of the new touch-screen stations: its title above its content.
 */
public class JBasePanelNewTS extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel lblTitle = new JLabel(" ");

    public JBasePanelNewTS() {
        super(new BorderLayout());
        lblTitle.setFont(TSSettings.BUTTON_DIGIT_FONT.deriveFont(28f));
        lblTitle.setForeground(Color.WHITE);
        lblTitle.setOpaque(true);
        lblTitle.setBackground(TSSettings.COLOR_BTN_BACKGROUND);
        add(lblTitle, BorderLayout.NORTH);
    }

    public void setTitle(String title) {
        lblTitle.setText(title);
    }

    /** Shows the content below the title, in place of what was there. */
    public void setContent(Component content) {
        BorderLayout layout = (BorderLayout) getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null)
            remove(layout.getLayoutComponent(BorderLayout.CENTER));
        add(content, BorderLayout.CENTER);
        revalidate();
    }
}
