package obvatia.ts.cgp;

import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A screen of the CGP station: its title and user above, its content, its tool bar to the right. The station shows
 * it from its start (<code>setInitialMode</code>) and tells it when it leaves it (<code>close</code>).
 */
public abstract class JCGPBasePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSCGP_Res");

    private final Frame parentFrame;

    private final JLabel lblTitle = new JLabel(" ");

    private final JLabel lblUser = new JLabel(" ");

    protected JCGPBasePanel(Frame parentFrame) {
        super(new BorderLayout());
        this.parentFrame = parentFrame;
        setBackground(Color.WHITE);
        JPanel header = new JPanel(new BorderLayout());
        header.setBackground(TSSettingsCGP.COLOR_BTN_BACKGROUND);
        lblTitle.setFont(TSSettingsCGP.LABEL_HEADER_FONT);
        lblTitle.setForeground(Color.WHITE);
        lblUser.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        lblUser.setForeground(Color.WHITE);
        header.add(lblTitle, BorderLayout.WEST);
        header.add(lblUser, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
    }

    public Frame getParentFrame() {
        return parentFrame;
    }

    public void setTitle(String title) {
        lblTitle.setText(title);
    }

    public void setContent(JComponent content) {
        add(content, BorderLayout.CENTER);
    }

    public void setToolbar(JComponent toolbar) {
        add(toolbar, BorderLayout.EAST);
    }

    /** Leaves this screen for the station's screen with the number. */
    public void showScreen(int number) {
        ((MainApplicationCGP) parentFrame).showScreen(number);
    }

    /** The screen is shown from its start: it names the user logged in. */
    public void setInitialMode() {
        lblUser.setText(TSSettingsCGP.currentUser == null ? " " : TSSettingsCGP.currentUser.getFullName() + "  ");
    }

    /** The station leaves the screen. */
    public abstract void close();
}
