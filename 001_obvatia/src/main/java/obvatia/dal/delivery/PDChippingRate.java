/*
 * Gathers, for one plant and the previous Monday-to-Sunday week, how much was delivered and how
 * much was scanned per process business unit and customer, and turns each group into a
 * ChippingRate that is not stored here. The SQL constant groups and sums; the method works out the
 * week, binds the parameters and builds the rates, leaving chipping rate, year and week unset.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.ChippingRate;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>ChippingRate</code> persistent object class.
 */
@Repository
public final class PDChippingRate extends TablePersistenceDelegate<ChippingRate> implements IPDChippingRate {

    /**
     * Parameters in order: formula type twice, plant ID, first and last delivery date, both
     * inclusive. With formula type 2 each line counts 1 delivered, and 1 scanned only when its
     * scanned amount reaches its delivered amount; otherwise the amounts are summed. Lines (10
     * delivered, 10 scanned) and (5, 3) give 2 and 1 under type 2, and 15 and 13 otherwise.
     */
    private static final String DELIVERED_AND_SCANNED = "select PN.PROCESSBUSINESSUNIT_ID, D.CUSTOMER_ID, "
            + "sum(case when ? = 2 then 1 else L.DELIVEREDAMOUNT end), "
            + "sum(case when ? = 2 then case when L.SCANNEDAMOUNT >= L.DELIVEREDAMOUNT then 1 else 0 end else L.SCANNEDAMOUNT end) "
            + "from PACKINGNOTE PN join PACKINGNOTELINE L on L.PACKINGNOTE_ID = PN.PACKINGNOTE_ID "
            + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
            + "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
            + "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
            + "where BU.PLANT_ID = ? and PN.DELIVERYDATE between ? and ? "
            + "group by PN.PROCESSBUSINESSUNIT_ID, D.CUSTOMER_ID order by 1, 2";

    public PDChippingRate() {
        super("CHIPPINGRATE",
                "BUSINESSUNIT_ID", "businessUnit",
                "CUSTOMER_ID", "customer",
                "FORMULATYPE", "formulaType",
                "TOTALDELIVERED", "totalDelivered",
                "TOTALSCANNED", "totalScanned",
                "CHIPPINGRATE", "chippingRate",
                "YEAR", "year",
                "WEEK", "week");
    }

    @Override
    public List<ChippingRate> collectDataForChippingPercentageFormula(long plantID, int formulaType) throws ServerArchipelException {
        // with(MONDAY) stays in the current Monday-based week, so on a Wednesday or on a Sunday it
        // goes back to this week's Monday; one week less gives the previous Monday, and six days
        // on is that week's Sunday.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1);
        // Business units by ID, so each is loaded once and all rates of one unit share the same
        // object.
        Map<Long, BusinessUnit> businessUnits = new HashMap<>();
        List<ChippingRate> rates = new ArrayList<>();
        for (Object[] row : queryRows(DELIVERED_AND_SCANNED, formulaType, formulaType, plantID, Date.valueOf(monday), Date.valueOf(monday.plusDays(6)))) {
            long buID = ((Number) row[0]).longValue();
            if (!businessUnits.containsKey(buID)) {
                businessUnits.put(buID, new BusinessUnit(buID));
                genericLoadInfo(businessUnits.get(buID));
            }
            ChippingRate rate = new ChippingRate();
            rate.setBusinessUnit(businessUnits.get(buID));
            rate.setCustomer(new Customer(((Number) row[1]).longValue()));
            rate.setFormulaType(formulaType);
            rate.setTotalDelivered(((Number) row[2]).intValue());
            rate.setTotalScanned(((Number) row[3]).intValue());
            rates.add(rate);
        }
        return rates;
    }
}
