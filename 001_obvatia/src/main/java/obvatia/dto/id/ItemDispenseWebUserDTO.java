package obvatia.dto.id;

import obvatia.dto.MobileWebUserDTO;

import java.sql.Timestamp;
import java.util.List;

/**
 * What the item dispenser is answered with: the web user, his customers, their locations (departments), items and
 * item categories (products), and the server's date and time the dispenser synchronized at.
 */
public class ItemDispenseWebUserDTO extends MobileWebUserDTO {

    private static final long serialVersionUID = 1L;

    private List<ItemDispenseItemDTO> items;
    private Timestamp databaseTimestamp;

    public List<ItemDispenseItemDTO> getItems() {
        return items;
    }

    public void setItems(List<ItemDispenseItemDTO> items) {
        this.items = items;
    }

    public Timestamp getDatabaseTimestamp() {
        return databaseTimestamp;
    }

    public void setDatabaseTimestamp(Timestamp databaseTimestamp) {
        this.databaseTimestamp = databaseTimestamp;
    }
}
