/*
 * Holds one weighing of a weighing category for a department as a plain bean, linked to its ticket
 * through weighingTicket. Only gross and tare weight are stored; no net weight is kept or computed
 * here.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.product.WeighingCategory;

/**
 * A line of a weighing ticket: the gross and tare weight of a weighing category of a customer's department.
 */
public class WeighingTicketLine extends PersistentObject {

    private static final long serialVersionUID = 1L;

    /**
     * The ticket this line belongs to; the ticket holds no list of its lines.
     */
    private WeighingTicket weighingTicket;
    private Department department;
    private WeighingCategory weighingCategory;
    /**
     * Stored as given, with no check against tareWeight. A net weight, where wanted, is gross
     * minus tare: 25.0 gross and 3.5 tare give 21.5.
     */
    private double grossWeight;
    private double tareWeight;

    public WeighingTicketLine() {
    }

    public WeighingTicketLine(long id) {
        super(id);
    }

    public WeighingTicket getWeighingTicket() {
        return weighingTicket;
    }

    public void setWeighingTicket(WeighingTicket weighingTicket) {
        this.weighingTicket = weighingTicket;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public double getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(double grossWeight) {
        this.grossWeight = grossWeight;
    }

    public double getTareWeight() {
        return tareWeight;
    }

    public void setTareWeight(double tareWeight) {
        this.tareWeight = tareWeight;
    }
}
