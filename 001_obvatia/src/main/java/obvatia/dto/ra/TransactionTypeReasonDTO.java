package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A reason code a type of route transaction may be given, as the Route Assistant's devices receive it.
 */
public class TransactionTypeReasonDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long transactionType_ID;
    private long reasonCode_id;

    public long getTransactionType_ID() {
        return transactionType_ID;
    }

    public void setTransactionType_ID(long transactionType_ID) {
        this.transactionType_ID = transactionType_ID;
    }

    public long getReasonCode_id() {
        return reasonCode_id;
    }

    public void setReasonCode_id(long reasonCode_id) {
        this.reasonCode_id = reasonCode_id;
    }
}
