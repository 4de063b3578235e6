package obvatia.ts.cgp;

import obvatia.ts.UI.ButtonTSUI;
import obvatia.ts.newts.IPopupListenerNewTS;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A pop-up of the CGP station that offers its options as large buttons: choosing one does the pop-up's work with
 * it, closes the pop-up and tells its listeners; Cancel closes it without work.
 */
public abstract class CGPButtonsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TSCGP_Res");

    private final transient List<IPopupListenerNewTS> popupListeners = new ArrayList<>();

    protected CGPButtonsDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void addPopupListener(IPopupListenerNewTS listener) {
        popupListeners.add(listener);
    }

    /** Shows a button for each option, with its text. */
    protected <T> void setOptions(List<T> options, Function<T, String> text) {
        JPanel buttons = new JPanel(new GridLayout(0, 3, 6, 6));
        for (T option : options) {
            ButtonTSUI button = new ButtonTSUI(text.apply(option), true);
            button.setPreferredSize(TSSettingsCGP.DIM_MENU_BUTTON);
            button.addActionListener(e -> choose(option));
            buttons.add(button);
        }
        ButtonTSUI cancel = new ButtonTSUI(res.getString("btnCancel"));
        cancel.addActionListener(e -> dispose());
        getContentPane().removeAll();
        getContentPane().add(new JScrollPane(buttons), BorderLayout.CENTER);
        getContentPane().add(cancel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void choose(Object option) {
        try {
            optionChosen(option);
            dispose();
            for (IPopupListenerNewTS listener : popupListeners)
                listener.popupClosedOk();
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "");
        }
    }

    /** The pop-up's work with the option chosen. */
    protected abstract void optionChosen(Object option) throws Exception;
}
