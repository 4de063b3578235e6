/*
 * Maps table DEPARTMENT to Department and loads each department's customer as its detail. It lists
 * a customer's departments, renders them as PDA markup, and selects departments for the Proteus
 * export. After each department is exported, its export date is stamped. The last method picks the
 * active departments served by a delivery point.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.IRouteAssistantBasicWebServices;
import obvatia.bl.customer.Department;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Department</code> persistent object class.
 */
@Repository
public final class PDDepartment extends TablePersistenceDelegate<Department> implements IPDDepartment {

    public PDDepartment() {
        super("DEPARTMENT",
                "CUSTOMER_ID", "customer",
                "DEPARTMENTNUMBER", "number",
                "DESCRIPTION", "description",
                "OCCUPANCY", "occupancy",
                "ACTIVE", "active",
                "EXPORTDATE", "exportDate",
                "SORTADDRESS", "sortAddress",
                "LEGACYDEPARTMENTCODE", "legacyDepartmentCode");
    }

    /** Loads the department's customer. */
    @Override
    public void loadDetails(Department po) throws ServerArchipelException {
        // The customer reference is loaded without the deeper loading that a true flag would
        // request.
        loadReferences(false, po.getCustomer());
    }

    @Override
    public ArrayList<Department> getInfoCollection(long customerID, boolean activeOnly) throws ServerArchipelException {
        // When activeOnly is false, inactive departments are included. Either way they are ordered
        // by department number.
        return loadWhere("CUSTOMER_ID = ?" + (activeOnly ? " and ACTIVE = 'Y'" : "") + " order by DEPARTMENTNUMBER", customerID);
    }

    @Override
    public StringBuffer getInfoPDACollection(long customerID) throws ServerArchipelException {
        StringBuffer line = new StringBuffer();
        // Each department becomes one element carrying its ID, its description escaped by
        // ABSUtil.formatXMLString and its active flag as Y or N. A null description is written as
        // empty.
        for (Department department : getInfoCollection(customerID, false))
            line.append(IRouteAssistantBasicWebServices.ST + "Dp I=\"" + department.getID() + "\" D=\"" + ABSUtil.formatXMLString(
                    department.getDescription() == null ? "" : department.getDescription()) + "\" A=\"" + (department.isActive() ? "Y" : "N") + "\"/"
                    + IRouteAssistantBasicWebServices.ED);
        return line;
    }

    @Override
    public ArrayList exportDepartmentsToProteus(long customerMin, long customerMax, int select) throws ServerArchipelException {
        // With AND binding tighter than OR, the filter keeps every department in the customer
        // number range when select is 1. Otherwise it keeps departments never exported. When
        // select is 3, it also keeps those changed since their last export. So select 2 returns
        // only departments with a null EXPORTDATE.
        ArrayList<Department> departments = loadWhere("CUSTOMER_ID in (select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER between ? and ?)"
                + " and (? = 1 or EXPORTDATE is null or ? = 3 and TIMESTAMP > EXPORTDATE)"
                + " order by (select CUSTOMERNUMBER from CUSTOMER C where C.CUSTOMER_ID = DEPARTMENT.CUSTOMER_ID), DEPARTMENTNUMBER",
                customerMin, customerMax, select, select);
        // The customer of each department is loaded after the query, one call per department.
        for (Department department : departments)
            loadReferences(false, department.getCustomer());
        return departments;
    }

    @Override
    public void updateDeptForProteusExport(long departmentID) throws ServerArchipelException {
        // Sets the database's current date, so a later select of 2 skips this department. A select
        // of 3 picks it up again only after its TIMESTAMP passes that date.
        execute("update DEPARTMENT set EXPORTDATE = current_date where DEPARTMENT_ID = ?", departmentID);
    }

    @Override
    public ArrayList<Department> getAllDepartmentsForASCIIOrderForm(long customerID, long deliveryPointID) throws ServerArchipelException {
        // Only active departments that have a distribution point at the given delivery point are
        // returned.
        return loadWhere("CUSTOMER_ID = ? and ACTIVE = 'Y' and DEPARTMENT_ID in (select DEPARTMENT_ID from DISTRIBUTIONPOINT where DELIVERYPOINT_ID = ?) "
                + "order by DEPARTMENTNUMBER", customerID, deliveryPointID);
    }
}
