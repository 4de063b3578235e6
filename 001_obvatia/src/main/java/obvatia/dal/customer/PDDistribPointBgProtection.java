package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.bl.session.AppServer;
import obvatia.dal.DTOQuery;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import org.springframework.stereotype.Repository;

/**
 * The budget protections of distribution points, table DISTRIBPOINTBGPROTECTION: material maintenance, garment
 * maintenance, set-up, loss, repair and MBYO, each Y or N.
 */
@Repository
public class PDDistribPointBgProtection implements IPDDistribPointBgProtection {

    static final String FLAGS = "MATERIALMAINTENANCE, GARMENTMAINTENANCE, GARMENTSETUP, GARMENTLOSS, GARMENTREPAIR, MBYOPROTECTION";

    static final String FLAGS_EQUAL = " MATERIALMAINTENANCE = ? and GARMENTMAINTENANCE = ? and GARMENTSETUP = ? and GARMENTLOSS = ? "
            + "and GARMENTREPAIR = ? and MBYOPROTECTION = ? ";

    static final String FLAGS_SET = " MATERIALMAINTENANCE = ?, GARMENTMAINTENANCE = ?, GARMENTSETUP = ?, GARMENTLOSS = ?, GARMENTREPAIR = ?, "
            + "MBYOPROTECTION = ? ";

    private static final String OF_CUSTOMER = " (select DP.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT DP join DEPARTMENT D "
            + "on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where D.CUSTOMER_ID = ?) ";

    @Override
    public void createAllDPBudgetProtectionForCustomer(CustomerBudgetProtection customerProtection) throws ServerArchipelException {
        DTOQuery.update("insert into DISTRIBPOINTBGPROTECTION (DISTRIBPOINTBGPROTECTION_ID, " + FLAGS + ", SYSTEMUSER_ID, TIMESTAMP) "
                + "select DISTRIBUTIONPOINT_ID, ?, ?, ?, ?, ?, ?, ?, ? from DISTRIBUTIONPOINT where DISTRIBUTIONPOINT_ID in " + OF_CUSTOMER
                + "and DISTRIBUTIONPOINT_ID not in (select DISTRIBPOINTBGPROTECTION_ID from DISTRIBPOINTBGPROTECTION)",
                values(flags(customerProtection), stamp(), customerProtection.getID()));
    }

    @Override
    public void storeAllDPBudgetProtectionForCustomer(CustomerBudgetProtection newProtection, CustomerBudgetProtection oldProtection)
            throws ServerArchipelException {
        DTOQuery.update("update DISTRIBPOINTBGPROTECTION set" + FLAGS_SET + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBPOINTBGPROTECTION_ID in "
                + OF_CUSTOMER + "and" + FLAGS_EQUAL, values(flags(newProtection), stamp(), newProtection.getID(), flags(oldProtection)));
    }

    /**
     * The protections of a customer's: material maintenance and MBYO when it pays a percentage for them, and its
     * garment protections; each Y or N.
     */
    static Object[] flags(CustomerBudgetProtection protection) {
        return new Object[] {yn(protection.getMaterialMaintenacePercentage() > 0), yn(protection.isGarmentMaintenance()),
            yn(protection.isGarmentSetup()), yn(protection.isGarmentLoss()), yn(protection.isGarmentRepair()), yn(protection.getMBYOPercentage() > 0)};
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    /** The current system user and time, as a record's last change. */
    static Object[] stamp() {
        return new Object[] {AppServer.getCurrentSysUserID(), new Timestamp(System.currentTimeMillis())};
    }

    /** The values, and the values of the arrays among them, in one list. */
    static Object[] values(Object... values) {
        ArrayList<Object> all = new ArrayList<Object>();
        for (Object value : values)
            if (value instanceof Object[])
                all.addAll(Arrays.asList((Object[]) value));
            else
                all.add(value);
        return all.toArray();
    }
}
