package obvatia.forms;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The client's main window and its start: the user logs in to the server that
 * <code>Config/absclient.properties</code> names, the client works for the user's business unit on the workstation
 * of the settings (<code>WORKSTATION</code>), and the window's menu opens the client's forms.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");

	private static MainFrame instance;

	private MainFrame(SysUserProfile user) {
		super(res.getString("title") + " - " + user.getName() + " (" + ABSSettings.getCurrentBusinessUnit().getCode() + ", "
				+ ABSSettings.getWorkstationSettings().getCode() + ")");
		JMenu menuFile = new JMenu(res.getString("menuFile"));
		JMenuItem itemExit = new JMenuItem(res.getString("menuExit"));
		itemExit.addActionListener(e -> System.exit(0));
		menuFile.add(itemExit);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menuFile);
		setJMenuBar(menuBar);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	/**
	 * The main window, once the user has logged in.
	 */
	public static MainFrame getInstance() {
		return instance;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(MainFrame::start);
	}

	private static void start() {
		try {
			ProxyAppServer server = ProxyAppServer.getInstance();
			SysUserProfile user = login(server);
			if (user == null)
				System.exit(0);
			ABSSettings.setCurrentBusinessUnit(user.getBusinessUnit());
			ABSSettings.setWorkstationSettings(server.getAppServerMgr().getWorkstation(ProxyAppServer.getClientProperties().getProperty("WORKSTATION")));
			instance = new MainFrame(user);
			instance.setVisible(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), res.getString("title"), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Asks for the user name and password until the server accepts them.
	 * 
	 * @return the user, or <code>null</code> when the user cancels
	 */
	private static SysUserProfile login(ProxyAppServer server) {
		JTextField userName = new JTextField(15);
		JPasswordField password = new JPasswordField(15);
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel(res.getString("lblUserName")));
		panel.add(userName);
		panel.add(new JLabel(res.getString("lblPassword")));
		panel.add(password);
		JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
			private static final long serialVersionUID = 1L;

			@Override
			public void selectInitialValue() {
				userName.requestFocusInWindow();
			}
		};
		while (true) {
			pane.createDialog(res.getString("titleLogin")).setVisible(true);
			if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
				return null;
			try {
				return server.login(userName.getText(), new String(password.getPassword()));
			} catch (ServerArchipelException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), res.getString("titleLogin"), JOptionPane.ERROR_MESSAGE);
				password.setText("");
			}
		}
	}
}
