package obvatia.dto;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A delivery date of a customer as the laundry-order app shows it: whether the customer's order for it is confirmed
 * and until when it can be ordered (<code>null</code>: until the day before).
 */
public class DTODate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date nextDeliveryDate;
	private final boolean ordered;
	private final Timestamp deadlineTime;

	public DTODate(Date nextDeliveryDate, boolean ordered, Timestamp deadlineTime) {
		this.nextDeliveryDate = nextDeliveryDate;
		this.ordered = ordered;
		this.deadlineTime = deadlineTime;
	}

	public Date getNextDeliveryDate() {
		return nextDeliveryDate;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public Timestamp getDeadlineTime() {
		return deadlineTime;
	}
}
