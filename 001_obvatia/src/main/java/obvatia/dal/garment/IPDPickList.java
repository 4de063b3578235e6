package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.dto.garment.DTOPickList;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of pick lists and their lines.
 */
public interface IPDPickList {

    /** The pick list with the number, with its status and counts; <code>null</code> when there is none. */
    PickList getPickListByNumber(long picklistNumber) throws ServerArchipelException;

    /** Gives the pick list the status of type PL with the code. */
    void setStatus(long pickListID, String statusCode) throws ServerArchipelException;

    /**
     * The line of the pick list, or its first line not yet picked (in picking order) when <code>pickListLineID</code>
     * is -1, with its modifications and emblems and its descriptions in the language; <code>null</code> when there is
     * none.
     */
    DTOPickList getPickLine(long pickListID, long pickListLineID, long languageID) throws ServerArchipelException;

    /**
     * Records the quantity picked of the line, which fills its work order line (none when -1) by as many; whether the
     * line was not picked before.
     */
    boolean setQtyPicked(long pickListLineID, long workOrderLineID, int qtyPicked) throws ServerArchipelException;
}
