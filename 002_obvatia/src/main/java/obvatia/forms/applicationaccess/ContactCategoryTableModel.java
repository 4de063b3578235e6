package obvatia.forms.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSTableModel;
import obvatia.util.StringAsNumber;

/**
 * The model of a list of categories of contacts: code, description in the client's language, default (of causes
 * and resolutions), and the user and time of the last change.
 */
public class ContactCategoryTableModel extends ABSTableModel {

    private static final long serialVersionUID = 1L;

    public ContactCategoryTableModel() {
        super("ContactManager_Res", "colCode", "colDescription", "colDefault", "colUser", "colTimestamp");
    }

    @Override
    public Object getValueAt(int row, int col) {
        ContactCategory cc = (ContactCategory) getObjectAt(row);
        switch (col) {
            case 0: return new StringAsNumber(cc.getCode());
            case 1:
                DescriptionObject description = cc.getDescription(ABSSettings.getCurrentLanguage());
                return description == null ? null : description.getDescription();
            case 3: return ProxyAppServer.getInstance().getSysUserName(cc.getSystemUserID());
            case 4: return cc.getTimestamp();
            default: return null;
        }
    }
}
