package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * An emblem of the garments of a work order line, from a line of an emblem template.
 */
public class WorkOrderLineEmblem extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private WorkOrderLine workOrderLine;
    private EmblemTemplateLine emblemTemplateLine;

    public WorkOrderLineEmblem() {
    }

    public WorkOrderLineEmblem(long id) {
        super(id);
    }

    public WorkOrderLine getWorkOrderLine() {
        return workOrderLine;
    }

    public void setWorkOrderLine(WorkOrderLine workOrderLine) {
        this.workOrderLine = workOrderLine;
    }

    public EmblemTemplateLine getEmblemTemplateLine() {
        return emblemTemplateLine;
    }

    public void setEmblemTemplateLine(EmblemTemplateLine emblemTemplateLine) {
        this.emblemTemplateLine = emblemTemplateLine;
    }
}
