package obvatia.dal.billing;

import obvatia.bl.billing.CostCenterReport;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>CostCenterReport</code> persistent object class.
 * A line is what an invoice line charged a cost centre in a week.
 */
@Repository
public final class PDCostCenterReport extends TablePersistenceDelegate<CostCenterReport> {

    public PDCostCenterReport() {
        super("COSTCENTERREPORT",
                "INVOICELINE_ID", "invoiceLine",
                "DEPARTMENT_ID", "costCenter",
                "YEARNUMBER", "year",
                "WEEKNUMBER", "week",
                "QUANTITY", "quantity",
                "AMOUNT", "amount");
    }

    /**
     * The cost report lines of the invoice lines the condition (on the columns of table INVOICELINE, as <code>L</code>)
     * selects, by business unit and number of the lines' customers, cost centre, line type, year and week, each with
     * its cost centre.
     */
    ArrayList<CostCenterReport> getLines(String invoiceLineCondition, Object... values) throws ServerArchipelException {
        ArrayList<CostCenterReport> lines = loadWhere("INVOICELINE_ID in (select L.INVOICELINE_ID from INVOICELINE L where " + invoiceLineCondition + ")"
                + " order by (select C.DEFAULTBUSINESSUNIT_ID from INVOICELINE L, INVOICEHEADER H, CUSTOMER C where L.INVOICELINE_ID = COSTCENTERREPORT.INVOICELINE_ID"
                + " and H.INVOICEHEADER_ID = L.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID), (select C.CUSTOMERNUMBER from INVOICELINE L, INVOICEHEADER H,"
                + " CUSTOMER C where L.INVOICELINE_ID = COSTCENTERREPORT.INVOICELINE_ID and H.INVOICEHEADER_ID = L.INVOICEHEADER_ID and C.CUSTOMER_ID = H.CUSTOMER_ID),"
                + " DEPARTMENT_ID, (select T.TYPE from INVOICELINE L, INVOICELINETYPE T where L.INVOICELINE_ID = COSTCENTERREPORT.INVOICELINE_ID"
                + " and T.INVOICELINETYPE_ID = L.INVOICELINETYPE_ID), YEARNUMBER, WEEKNUMBER", values);
        for (CostCenterReport line : lines)
            loadReferences(false, line.getCostCenter());
        return lines;
    }
}
