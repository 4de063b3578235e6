package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A buffer of the production process: the unique items whose last scan is the transaction at the workstation.
 */
public class ProductionProcessBufferDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long transactionTypeID;
	private String workstationCode;
	private int numberOfItems;

	public long getTransactionTypeID() {
		return transactionTypeID;
	}

	public void setTransactionTypeID(long transactionTypeID) {
		this.transactionTypeID = transactionTypeID;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public int getNumberOfItems() {
		return numberOfItems;
	}

	public void setNumberOfItems(int numberOfItems) {
		this.numberOfItems = numberOfItems;
	}
}
