/*
 * Turns a packing note into its list line, setting the line's package-private fields directly from
 * the note's getters. Each linked object that is missing (status, distribution point, department,
 * customer, route, container list) is skipped, leaving its fields at null or 0.
 */
package obvatia.dto.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.PackingNote;

/**
 * Makes the list lines of packing notes.
 */
public class DTOPackingNoteAssembler {

    /**
     * The list line of the packing note, its status described in the language.
     */
    public static DTOPackingNote createDTOPackingNote(PackingNote packingNote, long languageID) {
        // The line's fields have package access, which is why the assembler must stay in the same
        // package as DTOPackingNote.
        DTOPackingNote dto = new DTOPackingNote();
        dto.id = packingNote.getID();
        dto.noteNumber = packingNote.getNoteNumber();
        dto.productionDate = packingNote.getProductionDate();
        dto.deliveryDate = packingNote.getDeliveryDate();
        // With no status, both the code and the description stay null.
        if (packingNote.getStatus() != null) {
            dto.statusCode = packingNote.getStatus().getCode();
            dto.statusDescription = packingNote.getStatus().getDescription(languageID);
        }
        // With no distribution point, both its number and the department number stay 0; a point
        // without a department gives department number 0.
        if (packingNote.getDistributionPoint() != null) {
            dto.distributionPointNumber = packingNote.getDistributionPoint().getDistributionPointNumber();
            Department department = packingNote.getDistributionPoint().getDepartment();
            dto.departmentNumber = department != null ? department.getNumber() : 0;
        }
        Customer customer = packingNote.getCustomer();
        if (customer != null) {
            dto.customerNumber = customer.getNumber();
            dto.customerName = customer.getName();
        }
        if (packingNote.getRoute() != null)
            dto.routeNumber = packingNote.getRoute().getRouteNumber();
        // With no container list the count stays 0; otherwise it is the list's size, for example 3
        // containers give 3.
        if (packingNote.getAllPNContainers() != null)
            dto.numberOfContainers = packingNote.getAllPNContainers().size();
        dto.totalAmount = packingNote.getTotalAmount();
        dto.hasLinesWithPutUp = packingNote.isHasLinesWithPutUp();
        return dto;
    }
}
