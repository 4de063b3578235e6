package obvatia.bl.plant;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

/**
 * The server's manager of plants and their business units. Its calls run in a transaction that is committed when
 * they return.
 */
@Service
@AbsTransactional(doCommit = true)
public class PlantMgr extends GenericManager implements IPlantMgr {

    public BusinessUnit getBusinessUnitPerCode(String code) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("code", SelectionCriteria.EQUAL, code, SelectionCriteria.AND);
        ArrayList<BusinessUnit> found = genericGetAll(sc, BusinessUnit.class);
        return found.isEmpty() ? null : found.get(0);
    }
}
