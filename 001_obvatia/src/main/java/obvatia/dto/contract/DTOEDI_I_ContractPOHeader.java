package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The header of a contract purchase order received by EDI, as a row of the list of received orders: its record.
 */
public class DTOEDI_I_ContractPOHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;

    public DTOEDI_I_ContractPOHeader(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }
}
