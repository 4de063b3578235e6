package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prints invoices to a text file, as {@link PrintInvoiceToTextFile} does, for a process that reports to its own
 * progress listener: the invoices attached to statements.
 */
@Service
@Scope("prototype")
public class PrintInvoiceToTextFileLeef implements MethodObject {

    private boolean attachedToStatements;

    private ProxyCallbackProgressListenerWithLogger proxyPL;

    /**
     * @param attachedToStatements whether the invoices are printed as the attachments of statements
     * @param proxyPL the listener told about the printing when the print method is given none
     */
    public void initialize(boolean attachedToStatements, ProxyCallbackProgressListenerWithLogger proxyPL) {
        this.attachedToStatements = attachedToStatements;
        this.proxyPL = proxyPL;
    }

    /**
     * Prints the invoices of the list (their numbers, or their IDs when passed so), sorted on their stops as asked,
     * in the current transaction.
     */
    public void printInvoicesOnTrans(ProxyCallbackProgressListenerWithLogger progressListener, ArrayList<Long> invoiceIDList, boolean sortingType,
            boolean passIDs) throws ServerArchipelException {
        ProxyCallbackProgressListenerWithLogger listener = progressListener != null ? progressListener : proxyPL;
        if (listener != null)
            listener.setMessage((attachedToStatements ? "Invoices attached to the statements: " : "Invoices: ") + invoiceIDList);
        Main.getBean(PrintInvoiceToTextFile.class).printInvoices(null, invoiceIDList, sortingType, passIDs, null);
    }
}
