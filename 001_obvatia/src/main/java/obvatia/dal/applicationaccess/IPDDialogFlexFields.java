package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the flex fields of the objects shown in dialogs.
 */
public interface IPDDialogFlexFields {

    /** The flex fields of the object in the dialog with the code. */
    ArrayList<DialogFlexFields> loadAll(long entityID, String dialogCode) throws ServerArchipelException;

    void remove(DialogFlexFields po) throws ServerArchipelException;

    /** Removes the flex fields of the object in the dialog. */
    void removeAllDialogFlexFields(long entityID, long dialogID) throws ServerArchipelException;

    long create(DialogFlexFields po) throws ServerArchipelException;

    void store(DialogFlexFields po) throws ServerArchipelException;
}
