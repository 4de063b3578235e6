/*
 * Reads and writes the containers of a packing note in the PACKINGNOTECONTAINER table, and runs a
 * few count and sequence queries over it. Rows are read only through select, which builds
 * containers holding just the IDs of their container and container type; loadAll then loads those
 * references. The insert, update and delete statements go to PDPOChild, whose prepared statements
 * come back into create and store, and both fill their columns through bind. Read errors go to
 * ExceptionHandlerServer.handle, while create and store throw theirs to the caller.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.dal.DTOQuery;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>PackingNoteContainer</code> persistent object
 * class: the containers of a packing note.
 */
@Repository
public final class PDPackingNoteContainer extends PDPOChild<PackingNoteContainer> implements IPDPackingNoteContainer {

    /**
     * The column order here fixes the getter indexes 1 to 8 used in select.
     */
    private static final String SELECT = " select PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINERTYPE_ID, SEQUENCENUMBER, TAREWEIGHT, "
            + "SYSTEMUSER_ID, TIMESTAMP, CONTAINER_ID from PACKINGNOTECONTAINER ";

    public PDPackingNoteContainer() {
        // The insert's eight columns are bound by create (the ID at 1, bind from 2 to 8) and the
        // update's by store (bind from 1 to 7, the ID at 8 for the where clause).
        super(" insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINERTYPE_ID, SEQUENCENUMBER, TAREWEIGHT, "
                        + "SYSTEMUSER_ID, TIMESTAMP, CONTAINER_ID) values ( " + getParams(8) + " )",
                " update PACKINGNOTECONTAINER set PACKINGNOTE_ID = ?, CONTAINERTYPE_ID = ?, SEQUENCENUMBER = ?, TAREWEIGHT = ?, "
                        + "SYSTEMUSER_ID = ?, TIMESTAMP = ?, CONTAINER_ID = ? where PACKINGNOTECONTAINER_ID = ? ",
                " delete from PACKINGNOTECONTAINER where PACKINGNOTECONTAINER_ID = ? ");
        TABLENAME = "PACKINGNOTECONTAINER";
    }

    @Override
    public ArrayList<PackingNoteContainer> loadAll(long packingNoteID) throws ServerArchipelException {
        // Containers come back in their sequence-number order, each with its container and
        // container type references loaded.
        ArrayList<PackingNoteContainer> containers = select(SELECT + " where PACKINGNOTE_ID = ? order by SEQUENCENUMBER ", packingNoteID);
        for (PackingNoteContainer pnc : containers)
            loadReferences(false, pnc.getContainer(), pnc.getContainerType());
        return containers;
    }

    @Override
    public void load(PackingNoteContainer po) throws ServerArchipelException {
        // Copies every column except the ID into the given object, so the caller's instance is
        // refreshed in place; a missing row is reported with the NO_DATA_FOUND code.
        ArrayList<PackingNoteContainer> found = select(SELECT + " where PACKINGNOTECONTAINER_ID = ? ", po.getID());
        if (found.isEmpty())
            ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        PackingNoteContainer loaded = found.get(0);
        po.setPackingNoteID(loaded.getPackingNoteID());
        po.setContainerType(loaded.getContainerType());
        po.setSequenceNumber(loaded.getSequenceNumber());
        po.setTareWeight(loaded.getTareWeight());
        po.setContainer(loaded.getContainer());
        po.setSystemUserID(loaded.getSystemUserID());
        po.setTimestamp(loaded.getTimestamp());
    }

    @Override
    public boolean existsPackingNoteContainerForPN(long packingNoteID, long containerID) throws ServerArchipelException {
        return DTOQuery.number(" select count(*) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? and CONTAINER_ID = ? ", 0, packingNoteID,
                containerID) > 0;
    }

    @Override
    public int getNextAvailableSequenceNrForPackingNote(long packingNoteID) throws ServerArchipelException {
        // The highest sequence number on the note plus one, so numbers 1, 2 and 5 give 6 and gaps
        // are not refilled.
        return (int) DTOQuery.number(" select max(SEQUENCENUMBER) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = ? ", 0, packingNoteID) + 1;
    }

    @Override
    public PANumberOfContainersDTO getNumberOfContainersForPackingNote(String noteNumber) throws ServerArchipelException {
        // The left join and the count of the container ID give 0 for a note without containers
        // instead of dropping the note; NOTENUMBER is cast to varchar(20) to compare it with the
        // string argument.
        return DTOQuery.first(PANumberOfContainersDTO.class, " select count(PC.PACKINGNOTECONTAINER_ID) numberOfContainers from PACKINGNOTE P "
                + " left join PACKINGNOTECONTAINER PC on PC.PACKINGNOTE_ID = P.PACKINGNOTE_ID where cast(P.NOTENUMBER as varchar(20)) = ? ", noteNumber);
    }

    /**
     * Runs a query with one long parameter and maps each row; any exception, from SQL or from
     * mapping, goes to the handler.
     */
    private ArrayList<PackingNoteContainer> select(String sql, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<PackingNoteContainer> al = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            while (rs.next()) {
                PackingNoteContainer pnc = new PackingNoteContainer(rs.getLong(1));
                pnc.setPackingNoteID(rs.getLong(2));
                long containerTypeID = rs.getLong(3);
                // wasNull must be read right after getLong, which gives 0 for NULL, so a NULL type
                // becomes null rather than a type with ID 0; the container column below is checked
                // the same way.
                pnc.setContainerType(rs.wasNull() ? null : new ContainerType(containerTypeID));
                pnc.setSequenceNumber(rs.getInt(4));
                pnc.setTareWeight(rs.getDouble(5));
                pnc.setSystemUserID(rs.getLong(6));
                pnc.setTimestamp(rs.getTimestamp(7));
                long containerID = rs.getLong(8);
                pnc.setContainer(rs.wasNull() ? null : new Container(containerID));
                al.add(pnc);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, PackingNoteContainer po, long sysUserID) throws Exception {
        // The ID from getTableNextID is set on the object before binding, so the caller holds it
        // after the insert; the parent ID likewise replaces the object's own.
        po.setID(getTableNextID(Transaction.getConnection(), TABLENAME));
        po.setPackingNoteID(parentID);
        stmt.setLong(1, po.getID());
        bind(stmt, 2, po, sysUserID);
        stmt.executeUpdate();
        return po.getID();
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, PackingNoteContainer po, long sysUserID) throws Exception {
        po.setPackingNoteID(parentID);
        bind(stmt, 1, po, sysUserID);
        // Index 8 is the where-clause ID after bind fills 1 to 7; an update that matches no row is
        // raised as NO_DATA_FOUND.
        stmt.setLong(8, po.getID());
        if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    /**
     * Binds seven columns from index i: packing note, container type, sequence, tare weight, user,
     * timestamp, container; starting at 2 they end at 8. The user passed in and the current time
     * are written instead of the object's own values, and a null container type or container is
     * written as NULL.
     */
    private static void bind(PreparedStatement stmt, int i, PackingNoteContainer po, long sysUserID) throws SQLException {
        stmt.setLong(i++, po.getPackingNoteID());
        if (po.getContainerType() == null)
            stmt.setNull(i++, Types.NUMERIC);
        else
            stmt.setLong(i++, po.getContainerType().getID());
        stmt.setInt(i++, po.getSequenceNumber());
        stmt.setDouble(i++, po.getTareWeight());
        stmt.setLong(i++, sysUserID);
        stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
        if (po.getContainer() == null)
            stmt.setNull(i, Types.NUMERIC);
        else
            stmt.setLong(i, po.getContainer().getID());
    }

    @Override
    protected long getParentID(PersistentObject po) {
        return ((PackingNoteContainer) po).getPackingNoteID();
    }

    @Override
    protected String getErrorMessage(PersistentObject po) {
        // E.g. "PackingNoteContainer 12 of packing note 7".
        return "PackingNoteContainer " + po.getID() + " of packing note " + getParentID(po);
    }
}
