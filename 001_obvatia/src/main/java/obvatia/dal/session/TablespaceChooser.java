/*
 * Shows a modal dialog in which the user picks one tablespace name from a caller-supplied list of
 * strings. The constructor builds the components, takes the title and button texts from a resource
 * bundle, packs the dialog and centres it on the screen. OK stores the combo box selection and
 * hides the dialog, while Cancel only hides it. Because the dialog is modal, a caller can read
 * getTablespace right after setVisible(true) returns.
 */
package obvatia.dal.session;

import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TablespaceChooser extends JDialog
{
    private JLabel lblChooseTablespace;
	private JComboBox cbChooser;

    private JButton btnOK;
    private JButton btnCancel;
    private ABSResourceBundle res;

    private ArrayList tsList;
    
    /**
     * Stays null unless OK is pressed, so null means the user cancelled or closed the window.
     */
    private String tablespace = null;
    private JLabel message;
    /**
     * Still null while the constructor builds the label, so the label starts empty until
     * setLabelMessage is called.
     */
    private String labelText;

	public TablespaceChooser(JFrame parent, ArrayList data)
	{
		// Modal, so setVisible(true) blocks the caller until actionClose hides the dialog.
		super(parent, true);
        res = ABSResourceBundle.getBundle("FrameServer_Res");
        tsList = data;
		jbInit();
		setTitle(res.getString("msgTSChooserTitle"));
		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int max_width = (int) d.width;
		int max_height = (int) d.height;
		// Centres the packed dialog, e.g. a 1920-pixel-wide screen and a 400-pixel-wide dialog
		// give x = (1920 - 400) / 2 = 760.
		setLocation((max_width - getWidth()) / 2, (max_height - getHeight()) / 2);
    }

	private void jbInit()
	{
		initialize();
		tablespace = null;

		JPanel panelCustomerMessage = new JPanel();
		panelCustomerMessage.add(message);

		JPanel panelGeneral = new JPanel();
		panelGeneral.add(lblChooseTablespace);
		panelGeneral.add(cbChooser);

        JPanel panelOK = new JPanel();
		panelOK.add(btnOK);
		panelOK.add(btnCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panelCustomerMessage, BorderLayout.NORTH);
        getContentPane().add(panelGeneral, BorderLayout.CENTER);
		getContentPane().add(panelOK, BorderLayout.SOUTH);
    }

	private void actionClose()
	{
		setVisible(false);
    }

	private void initialize()
	{
		cbChooser = new JComboBox();
        initializeComboBox();
        lblChooseTablespace = new JLabel();
		lblChooseTablespace.setText(labelText);
		message = new JLabel();
		btnOK = new JButton();
        btnOK.setPreferredSize(new Dimension(100, 30));
        btnOK.setMaximumSize(new Dimension(100, 30));
        btnOK.setText(res.getString("btnOK"));
        btnOK.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif")); // NOI18N
        btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Yields null when the list was empty, so OK can also leave the result null.
				tablespace = (String) cbChooser.getSelectedItem();
				actionClose();
            }
        });

        btnCancel = new JButton();
        btnCancel.setPreferredSize(new Dimension(100, 30));
        btnCancel.setMaximumSize(new Dimension(100, 30));
        btnCancel.setText(res.getString("btnCancel"));
        btnCancel.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif")); // NOI18N
        btnCancel.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
				actionClose();
            }
        });
    }

	private void initializeComboBox()
	{
    	// A null or empty list leaves the combo box empty, and an element that is not a String
    	// stops the filling there with no error shown.
    	try {
    		ArrayList ar = tsList;
    		if (ar != null && ar.size() > 0)
			{
				Iterator it = ar.iterator();
    			while (it.hasNext())
    			{
					String str = (String) it.next();
					((DefaultComboBoxModel) this.cbChooser.getModel()).addElement(str);
				}
			}
    	} catch (Exception e){}
    }
	
	public String getTablespace()
	{
        return tablespace;
    }
	
	public void setMessage(String customMessage)
	{
        message.setText(customMessage);
        // Re-packs so the dialog fits the new text, but does not re-centre it.
        pack();
    }
	
	public void setLabelMessage(String customMessage) 
	{
		this.labelText = customMessage;
		lblChooseTablespace.setText(customMessage);
		pack();
	}
}
