/*
 * Maps containers to table CONTAINER and looks one up by its primary ID code, either as a
 * Container with its type loaded or as a packing assistant DTO joined with the container's latest
 * packing note.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.dal.DTOQuery;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>Container</code> persistent object class.
 */
@Repository
public final class PDContainer extends TablePersistenceDelegate<Container> implements IPDContainer {

    public PDContainer() {
        super("CONTAINER",
                "PRIMARYID", "primaryID",
                "CONTAINERTYPE_ID", "containerType",
                "DATEACTIVE", "dateActive",
                "DATEINACTIVE", "dateInactive");
    }

    @Override
    public Container getContainerForIDCode(String primaryID) throws ServerArchipelException {
        // Returns on the first container with the code, after loading its type; no match gives
        // null, and further matches are ignored.
        for (Container container : loadWhere("PRIMARYID = ?", primaryID)) {
            loadReferences(true, container.getContainerType());
            return container;
        }
        return null;
    }

    @Override
    public PAContainerDTO getContainerForPA(String primaryID) throws ServerArchipelException {
        // The latest note is the one with the highest PACKINGNOTE_ID among the container's
        // PACKINGNOTECONTAINER rows; the left joins keep a container that was never on a note,
        // with empty note, status and employee fields.
        return DTOQuery.first(PAContainerDTO.class, " select C.CONTAINER_ID containerID, C.PRIMARYID primaryID, C.DATEACTIVE dateActive, "
                + " C.DATEINACTIVE dateInactive, P.NOTENUMBER lastNoteNumber, P.PLANTDEPARTMENT_ID pnPlantDepartmentID, "
                + " P.CREATIONTIMESTAMP dnTimestamp, S.CODE pnStatus, E.NAME employeeName from CONTAINER C "
                + " left join PACKINGNOTE P on P.PACKINGNOTE_ID = (select max(PC.PACKINGNOTE_ID) from PACKINGNOTECONTAINER PC "
                + " where PC.CONTAINER_ID = C.CONTAINER_ID) left join STATUS S on S.STATUS_ID = P.STATUS_ID "
                + " left join EMPLOYEE E on E.EMPLOYEE_ID = P.EMPLOYEE_ID where C.PRIMARYID = ? ", primaryID);
    }
}
