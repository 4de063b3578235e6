package obvatia.bl.pwb;

/**
 * A client that lives in a care home of the customer, in a room of one of its departments.
 */
public class ClientResident extends Client {

    private static final long serialVersionUID = 1L;

    private String departmentRoom;

    public ClientResident(long id) {
        super(id);
    }

    public String getDepartmentRoom() {
        return departmentRoom;
    }

    public void setDepartmentRoom(String departmentRoom) {
        this.departmentRoom = departmentRoom;
    }
}
