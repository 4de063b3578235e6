package obvatia.dal.billing;

import obvatia.bl.billing.StatementLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The persistence of the lines of statements of account.
 */
public interface IPDStatementLine {

    /** The lines the criteria select (on the properties of a line, such as statementHeader). */
    ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** The line with its transaction type. */
    void load(StatementLine po) throws ServerArchipelException;

    /**
     * The numbers of the invoices of the lines of the statements (their numbers) dated up to each statement's cut-off
     * date (the date at its position in the list; all without one).
     */
    ArrayList getInvoicesToPrintForStatement(ArrayList statementNumbers, ArrayList cutOffDates) throws ServerArchipelException;
}
