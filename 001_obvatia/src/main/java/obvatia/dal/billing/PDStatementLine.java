/*
 * Reads and writes statement lines, mapping each STATEMENTLINE column to the StatementLine
 * property named after it. It also looks up which invoices appear on given statements, so that
 * those invoices can be printed with them.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.StatementLine;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>StatementLine</code> persistent object class.
 */
@Repository
public final class PDStatementLine extends TablePersistenceDelegate<StatementLine> implements IPDStatementLine {

    public PDStatementLine() {
        super("STATEMENTLINE",
                "STATEMENTHEADER_ID", "statementHeader",
                "ARTRANSACTIONTYPE_ID", "transaction",
                "TRANSACTIONDATE", "transactionDate",
                "TRANSACTIONREFERENCE", "transactionReference",
                "DEBITCREDIT", "debitCredit",
                "AMOUNT", "amount",
                "INVOICEHEADER_ID", "invoiceHeader");
    }

    /**
     * Loading the details of a line only fills in its transaction reference. The statement header
     * and invoice header stay unloaded.
     */
    @Override
    public void loadDetails(StatementLine po) throws ServerArchipelException {
        loadReferences(false, po.getTransaction());
    }

    /**
     * For each statement number, the invoice numbers of the invoices its lines point to, sorted. A
     * statement is an INVOICEHEADER row with DOCUMENTTYPE 2. Results for all statements go into
     * one list in the order the statements are given. DISTINCT works only within one statement, so
     * an invoice found for two statements is added twice.
     */
    @Override
    public ArrayList getInvoicesToPrintForStatement(ArrayList statementNumbers, ArrayList cutOffDates) throws ServerArchipelException {
        ArrayList<Long> invoiceNumbers = new ArrayList<>();
        for (int i = 0; i < statementNumbers.size(); i++) {
            Object statementNumber = statementNumbers.get(i);
            // Cut-off dates pair with statement numbers by index. With two statements and a
            // one-element cutOffDates list, the second statement gets no cut-off and all of its
            // invoices are returned.
            Date cutOff = cutOffDates == null || cutOffDates.size() <= i ? null : (Date) cutOffDates.get(i);
            String sql = "select distinct I.INVOICENUMBER from STATEMENTLINE L, INVOICEHEADER S, INVOICEHEADER I where S.INVOICENUMBER = ?"
                    + " and S.DOCUMENTTYPE = 2 and L.STATEMENTHEADER_ID = S.INVOICEHEADER_ID and I.INVOICEHEADER_ID = L.INVOICEHEADER_ID";
            ArrayList<Object[]> rows = cutOff == null ? queryRows(sql + " order by I.INVOICENUMBER", statementNumber)
                    : queryRows(sql + " and I.INVOICEDATE <= ? order by I.INVOICENUMBER", statementNumber, cutOff);
            for (Object[] row : rows)
                invoiceNumbers.add(((Number) row[0]).longValue());
        }
        return invoiceNumbers;
    }
}
