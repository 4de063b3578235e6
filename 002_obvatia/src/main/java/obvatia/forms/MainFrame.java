/*
 * Starts the client and holds its main window. main hands start to the Swing event thread. start
 * logs in through login, which repeats the login dialog until the server accepts or the user
 * cancels. It then fills ABSSettings with the user's business unit and with the workstation and
 * language named by the client properties, and only after that builds the window, whose title
 * reads those settings. The Forms menu opens each form once as a tab and selects that tab on later
 * clicks. It also opens the multi-read scan dialogs and the customer settings dialog directly, and
 * getInstance returns the one window kept in a static field.
 */
package obvatia.forms;

import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.applicationaccess.ContactCategoryTable;
import obvatia.forms.billing.JMaintainClientInvoices;
import obvatia.forms.billing.JMaintainInvoices;
import obvatia.forms.billing.JSoilCountEntryPerConsPoint;
import obvatia.forms.billing.JSpecificTaxAndTurnoverDefinition;
import obvatia.forms.customer.JCustomerSettingsDialog;
import obvatia.forms.garment.JBackOrderExecution;
import obvatia.forms.garment.JBankLocker;
import obvatia.forms.garment.JPurchaseOrder;
import obvatia.forms.garment.JSalesOrder;
import obvatia.forms.pwb.JClientInvoices;
import obvatia.forms.scan.JDeliveryNoteContainerScanPanel;
import obvatia.forms.scan.MultiReadScanDialog;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.factory.MultiReadPanelFactory;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;

import java.awt.GridLayout;
import java.sql.Date;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The client's main window and its start: the user logs in to the server that
 * <code>Config/absclient.properties</code> names, the client works for the user's business unit on the workstation
 * of the settings (<code>WORKSTATION</code>) in the language of the settings (<code>LANGUAGE</code>), and the window's
 * menu opens the client's forms, each in a tab.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");

	/**
	 * Set only by start after a successful login; it stays null before that and when start fails.
	 */
	private static MainFrame instance;

	/** The forms the user opened, a tab each. */
	private final JTabbedPane forms = new JTabbedPane();

	private MainFrame(SysUserProfile user) {
		// The title reads the business unit and the workstation from ABSSettings, so start must
		// set both before it constructs the window.
		super(res.getString("title") + " - " + user.getName() + " (" + ABSSettings.getCurrentBusinessUnit().getCode() + ", "
				+ ABSSettings.getWorkstationSettings().getCode() + ")");
		JMenu menuFile = new JMenu(res.getString("menuFile"));
		JMenuItem itemExit = new JMenuItem(res.getString("menuExit"));
		itemExit.addActionListener(e -> System.exit(0));
		menuFile.add(itemExit);
		JMenu menuForms = new JMenu(res.getString("menuForms"));
		addFormItem(menuForms, "menuBankLocker", JBankLocker::new);
		addFormItem(menuForms, "menuPurchaseOrder", JPurchaseOrder::new);
		addFormItem(menuForms, "menuSalesOrder", JSalesOrder::new);
		addFormItem(menuForms, "menuBackOrderExecution", JBackOrderExecution::new);
		addFormItem(menuForms, "menuContactCategories", () -> new ContactCategoryTable(this));
		addFormItem(menuForms, "menuMaintainInvoices", JMaintainInvoices::new);
		addFormItem(menuForms, "menuMaintainClientInvoices", JMaintainClientInvoices::new);
		addFormItem(menuForms, "menuClientInvoices", JClientInvoices::new);
		addFormItem(menuForms, "menuSpecificTaxAndTurnover", JSpecificTaxAndTurnoverDefinition::new);
		addFormItem(menuForms, "menuSoilCountPerConsPoint", JSoilCountEntryPerConsPoint::new);
		addFormItem(menuForms, "menuDeliveryNoteContainerScan", JDeliveryNoteContainerScanPanel::new);
		addMultiReadItem(menuForms, "menuInscanMultiRead", () -> new MultiReadScanDialog(this, null, new CountInfo(), new Date(System.currentTimeMillis())));
		addMultiReadItem(menuForms, "menuStackCheckMultiRead", () -> new MultiReadScanDialog(this, null, new CountInfo(), GeneralMultiReadPanel.STACK_CHECK).showDialog(this));
		addMultiReadItem(menuForms, "menuShipmentMultiRead", () -> new MultiReadScanDialog(this, null, new CountInfo(), MultiReadPanelFactory.SHIPMENT).showDialog(this));
		JMenuItem itemCustomerSettings = new JMenuItem(res.getString("menuCustomerSettings"));
		itemCustomerSettings.addActionListener(e -> JCustomerSettingsDialog.open(this));
		menuForms.add(itemCustomerSettings);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menuFile);
		menuBar.add(menuForms);
		setJMenuBar(menuBar);
		getContentPane().add(forms);
		// Closing the window ends the whole client, as the Exit item of the File menu does.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	/**
	 * Adds the menu item that opens the form as a tab of the window (the tab it has, once opened).
	 */
	private void addFormItem(JMenu menu, String key, Supplier<JComponent> form) {
		JMenuItem item = new JMenuItem(res.getString(key));
		item.addActionListener(e -> {
			// Tabs are found by their title, so each form's supplier runs only on the first click;
			// a second click on the bank locker item, for example, finds its tab and only selects
			// it.
			int tab = forms.indexOfTab(res.getString(key));
			if (tab < 0) {
				forms.addTab(res.getString(key), form.get());
				// addTab appends, so the new form's tab is the last one.
				tab = forms.getTabCount() - 1;
			}
			forms.setSelectedIndex(tab);
		});
		menu.add(item);
	}

	/**
	 * Adds the menu item that opens a multi-read scan dialog (modal: the item's work returns when it is closed).
	 */
	private void addMultiReadItem(JMenu menu, String key, Runnable dialog) {
		JMenuItem item = new JMenuItem(res.getString(key));
		item.addActionListener(e -> dialog.run());
		menu.add(item);
	}

	/**
	 * The main window, once the user has logged in.
	 */
	public static MainFrame getInstance() {
		return instance;
	}

	public static void main(String[] args) {
		// start builds Swing components, so it is run on the event dispatch thread.
		SwingUtilities.invokeLater(MainFrame::start);
	}

	private static void start() {
		try {
			ProxyAppServer server = ProxyAppServer.getInstance();
			SysUserProfile user = login(server);
			// A cancelled login ends the client with exit status 0.
			if (user == null)
				System.exit(0);
			ABSSettings.setCurrentBusinessUnit(user.getBusinessUnit());
			// The workstation and the language are looked up on the server by the codes that
			// WORKSTATION and LANGUAGE hold in the client properties.
			ABSSettings.setWorkstationSettings(server.getAppServerMgr().getWorkstation(ProxyAppServer.getClientProperties().getProperty("WORKSTATION")));
			ABSSettings.setCurrentLanguage(server.getApplicationAccessMgr().getLanguageForCode(ProxyAppServer.getClientProperties().getProperty("LANGUAGE")));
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

			// Puts the focus in the user name field when the dialog opens, in place of the option
			// pane's default choice.
			@Override
			public void selectInitialValue() {
				userName.requestFocusInWindow();
			}
		};
		while (true) {
			// The same pane is shown in a new dialog on each try, so the typed user name is kept
			// after a refused attempt.
			pane.createDialog(res.getString("titleLogin")).setVisible(true);
			// Anything but OK, including closing the dialog, counts as a cancel and returns null.
			if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
				return null;
			try {
				return server.login(userName.getText(), new String(password.getPassword()));
			} catch (ServerArchipelException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), res.getString("titleLogin"), JOptionPane.ERROR_MESSAGE);
				// Only the password is cleared before asking again. Exceptions other than
				// ServerArchipelException leave the loop and reach the catch in start.
				password.setText("");
			}
		}
	}
}
