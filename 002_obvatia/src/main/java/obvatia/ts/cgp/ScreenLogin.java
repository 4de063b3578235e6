/*
 * Builds the login screen of the CGP station, where each work button both logs the user in and,
 * only on success, switches to that work's screen. A successful login sets, in order, the business
 * unit, the workstation read from the client properties, the server's current workstation and the
 * current user, then tries to log the workstation's team on at its washing line table. A refused
 * login shows the server's message and clears the password; a failing team logon is only logged
 * and does not undo the login.
 */
package obvatia.ts.cgp;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.UI.JABSRoundTextField;
import obvatia.util.ExceptionHandler;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * The CGP station's first screen: the user logs in with name and password (a wrong one is refused) and chooses the
 * work: soil receiving at the table or into carts, clean sort, or an RFID stack check. The station then works for
 * the user's business unit on the workstation of <code>Config/absclient.properties</code>, and logs the workstation's
 * team on at its table of the washing line.
 */
public class ScreenLogin extends JCGPBasePanel {

    private static final long serialVersionUID = 1L;

    private final JABSRoundTextField txtUser = new JABSRoundTextField(20);

    private final JPasswordField txtPassword = new JPasswordField(20);

    private final JLabel lblMessage = new JLabel(" ");

    public ScreenLogin(Frame parentFrame) {
        super(parentFrame);
        setTitle(res.getString("titleLogin"));
        txtPassword.setFont(TSSettingsCGP.DATEFIELD);
        lblMessage.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        lblMessage.setForeground(Color.RED);
        ABSGridBagPanel content = new ABSGridBagPanel();
        content.setOpaque(false);
        content.addComponent(label("lblUser"), 1, 1, 1, 1, GridBagConstraints.LINE_END, GridBagConstraints.NONE);
        content.addComponent(txtUser, 1, 2, 2, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
        content.addComponent(label("lblPassword"), 2, 1, 1, 1, GridBagConstraints.LINE_END, GridBagConstraints.NONE);
        content.addComponent(txtPassword, 2, 2, 2, 1, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL);
        // Buttons go side by side in row 3, from column 1 up, each pairing a resource key with the
        // number of the screen it opens.
        int column = 1;
        for (String[] work : new String[][] { { "btnSoilReceiving", "2" }, { "btnSoilReceivingCart", "5" }, { "btnCleanSort", "3" },
                { "btnStackCheck", "6" } }) {
            ButtonTSUI button = new ButtonTSUI(res.getString(work[0]), true);
            button.setPreferredSize(TSSettingsCGP.DIM_MENU_BUTTON);
            int screen = Integer.parseInt(work[1]);
            button.addActionListener(e -> {
                // Each press logs in again with the fields' current text, so the screen is left
                // only after a successful login.
                if (login(txtUser.getText(), new String(txtPassword.getPassword())))
                    showScreen(screen);
            });
            content.addFilledComponent(button, 3, column++, GridBagConstraints.NONE);
        }
        // The message spans the four button columns below them.
        content.addComponent(lblMessage, 4, 1, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);
        setContent(content);
    }

    private JLabel label(String key) {
        JLabel label = new JLabel(res.getString(key));
        label.setFont(TSSettingsCGP.TEXTFIELD_LOGIN);
        return label;
    }

    /**
     * Logs the user in; a refusal is shown on the screen.
     *
     * @return whether the user is logged in
     */
    public boolean login(String userName, String password) {
        try {
            ProxyAppServer server = ProxyAppServer.getInstance();
            // A refusal arrives as ServerArchipelException before any setting below is changed, so
            // a failed login keeps the previous user and workstation.
            SysUserProfile user = server.login(userName, password);
            // The workstation is looked up by the name under the WORKSTATION key of the client
            // properties.
            Workstation workstation = server.getAppServerMgr().getWorkstation(ProxyAppServer.getClientProperties().getProperty("WORKSTATION"));
            ABSSettings.setCurrentBusinessUnit(user.getBusinessUnit());
            ABSSettings.setWorkstationSettings(workstation);
            server.setCurrentWorkstation(workstation);
            TSSettingsCGP.currentUser = user;
            // Runs after the workstation settings are stored, so the team logon sees the
            // workstation just loaded.
            logOnTeam(workstation);
            lblMessage.setText(" ");
            return true;
        } catch (ServerArchipelException e) {
            lblMessage.setText(e.getMessage());
            // The password is cleared so the user types it again; the user name is kept.
            txtPassword.setText("");
            return false;
        }
    }

    private static void logOnTeam(Workstation workstation) {
        // Only workstations with a CGP district and a nonzero table number log a team on.
        if (workstation.getCgpDistrict() == null || workstation.getCgpTableNumber() == 0)
            return;
        try {
            // The district code is parsed as a number, e.g. code "3" gives district 3; a
            // non-numeric code ends in the catch below.
            WSPInterface.getInstance().logon(workstation.getCgpTableNumber(), Integer.parseInt(workstation.getCgpDistrict().getCode()));
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "The team cannot log on at table " + workstation.getCgpTableNumber());
        }
    }

    @Override
    public void setInitialMode() {
        super.setInitialMode();
        // The password is cleared every time the screen is shown, and again in close when it is
        // left, so it never stays typed in.
        txtPassword.setText("");
        txtUser.requestFocus();
    }

    @Override
    public void close() {
        txtPassword.setText("");
    }
}
