/*
 * Lets the user choose a tax group in a JABSChooser, using a TaxGroupListModel for the list and a
 * localized title. It also changes how the list's cells are sized and drawn.
 */
package obvatia.forms.billing;

import obvatia.models.billing.TaxGroupListModel;
import obvatia.swing.JABSChooser;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;

import javax.swing.JFrame;

public class JABSTaxGroupChooser extends JABSChooser{

    ABSResourceBundle res = ABSResourceBundle.getBundle("TaxGroup_Res");

    /**
     * Passes null as the parent data entry form.
     */
    public JABSTaxGroupChooser(JFrame frame,IABSTableModel myModel,int accessLevel){
            this(frame, myModel, null, accessLevel);
    }
	
        public JABSTaxGroupChooser(JFrame frame, IABSTableModel myModel, JABSPresentationObject parentDataEntryForm, int accessLevel) {
            super(frame, myModel, new TaxGroupListModel(), parentDataEntryForm, accessLevel);
            setTitleLabel(res.getString("titleChooseTaxGroup"));
	}
	
    protected void configureList(){
        super.configureList();
        // A prototype value makes Swing size every cell from this one sample instead of measuring
        // each entry.
        this.list.setPrototypeCellValue("01  Tax Group for 1234567890");
        this.list.setCellRenderer(new MyCellRenderer(this, null));
	}
}
