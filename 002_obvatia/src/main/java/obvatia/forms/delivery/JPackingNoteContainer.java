package obvatia.forms.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;
import java.sql.Date;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The checks of a container scanned onto a packing note: which container an ID code is, and whether an exchange
 * cart goes to the note's distribution point.
 */
public final class JPackingNoteContainer {

    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("BatchDeliveryNote_Res");

    private JPackingNoteContainer() {
    }

    /**
     * The container of the ID code scanned for the customer's note (its primary ID, else the secondary one): an
     * unknown or no longer active container is refused with a message and the container given is answered.
     */
    public static Container determineContainer(Frame parent, String primaryID, String secondaryID, Container container, Customer customer) {
        String idCode = primaryID == null || primaryID.isEmpty() ? secondaryID : primaryID;
        try {
            Container found = ProxyAppServer.getInstance().getDeliveryMgr().getContainerForIDCode(idCode);
            if (found == null)
                showError(parent, MessageFormat.format(res.getString("msgUnknownContainer"), idCode));
            else if (found.getDateInactive() != null && !found.getDateInactive().after(new Date(System.currentTimeMillis())))
                showError(parent, MessageFormat.format(res.getString("msgContainerInactive"), idCode));
            else
                return found;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return container;
    }

    /** Whether the container may go on the note: an exchange cart only when it keeps no other distribution point's products. */
    public static boolean validateExchangeCart(Frame parent, Container container, PackingNote pn) {
        if (pn.getDistributionPoint() == null)
            return true;
        try {
            if (!ProxyAppServer.getInstance().getDeliveryMgr().isExchangeCartOfOtherDistributionPoint(container.getID(),
                    pn.getDistributionPoint().getID()))
                return true;
            showError(parent, MessageFormat.format(res.getString("msgExchangeCartOtherDestination"), container.getPrimaryID()));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return false;
    }

    private static void showError(Frame parent, String message) {
        JOptionPane.showMessageDialog(parent, message, res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
    }
}
