/*
 * Edits one contact category, cause or resolution, as chosen by the type given to the constructor.
 * createNewObject makes an object of that type. mapObjectToScreen fills the code, the description
 * in the current language and the default flag from whichever of the three kinds the object is.
 * mapScreenToObject writes them back and marks the language's description as inserted or updated
 * for saving.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The form of a category of contacts: a primary category (type 0), a cause (1) or a resolution (2); its code, its
 * description in the client's language and, for causes and resolutions, whether it is the default.
 */
public class JContactCategory extends JABSPresentationObject {

    private static final long serialVersionUID = 1L;

    private final int type;

    private JABSTextField txtCode;
    private JABSTextField txtDescription;
    private JABSCheckBox cbDefault;

    public JContactCategory(int type) {
        super();
        this.type = type;
        // type is assigned only after super() returns, so code run during super() would see it as
        // 0. The default box's visibility is therefore set here: it is hidden for primary
        // categories.
        cbDefault.setVisible(type != 0);
    }

    @Override
    protected void initialize() {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");
        JLabel lblCode = new JLabel(res.getString("lblCode"));
        txtCode = new JABSTextField(10);
        txtCode.setNotNull(true);
        lblCode.setLabelFor(txtCode);
        JLabel lblDescription = new JLabel(res.getString("lblDescription"));
        txtDescription = new JABSTextField(25);
        txtDescription.setNotNull(true);
        lblDescription.setLabelFor(txtDescription);
        cbDefault = new JABSCheckBox(res.getString("cbDefault"));
        ABSGridBagPanel panel = new ABSGridBagPanel();
        panel.addComponent(lblCode, 1, 1);
        panel.addComponent(txtCode, 1, 2);
        panel.addComponent(lblDescription, 2, 1);
        panel.addComponent(txtDescription, 2, 2);
        panel.addComponent(cbDefault, 3, 2);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void jbInit() {
        initialize();
    }

    @Override
    protected PersistentObject createNewObject() {
        // Type 0 gives a category, 1 gives a cause, and any other value gives a resolution.
        return type == 0 ? new ContactCategory() : type == 1 ? new ContactCause() : new ContactResolution();
    }

    @Override
    protected void mapObjectToScreen(PersistentObject po) {
        // The code can be typed only in create mode; this is set even when there is no object to
        // show.
        txtCode.setEnabled(getMode() == MODE_CREATE);
        if (po == null)
            return;
        DescriptionObject description = ((PersistentObjectDesc) po).getDescription(ABSSettings.getCurrentLanguage());
        // A missing description for the current language shows as an empty field.
        txtDescription.setText(description == null ? "" : description.getDescription());
        // Causes and resolutions are tested first; any other object is cast to ContactCategory.
        if (po instanceof ContactCause) {
            txtCode.setText(((ContactCause) po).getCode());
            cbDefault.setSelected(((ContactCause) po).isDefaultCause());
        } else if (po instanceof ContactResolution) {
            txtCode.setText(((ContactResolution) po).getCode());
            cbDefault.setSelected(((ContactResolution) po).isDefaultResolution());
        } else
            txtCode.setText(((ContactCategory) po).getCode());
    }

    /** Takes the code, the default and the description in the client's language (the others are kept). */
    @Override
    protected void mapScreenToObject(PersistentObject po) {
        // The code is trimmed before it is stored.
        String code = txtCode.getText().trim();
        if (po instanceof ContactCause) {
            ((ContactCause) po).setCode(code);
            ((ContactCause) po).setDefaultCause(cbDefault.isSelected());
        } else if (po instanceof ContactResolution) {
            ((ContactResolution) po).setCode(code);
            ((ContactResolution) po).setDefaultResolution(cbDefault.isSelected());
        } else
            ((ContactCategory) po).setCode(code);
        PersistentObjectDesc desc = (PersistentObjectDesc) po;
        DescriptionObject description = desc.getDescription(ABSSettings.getCurrentLanguage());
        // A missing description is added with flag 'I'. An existing one is changed and flagged 'U'
        // only when the trimmed text differs: " Wash " against a stored "Wash" leaves it and its
        // flag untouched.
        if (description == null)
            desc.addDescription(new DescriptionObject('I', ABSSettings.getCurrentLanguage(), txtDescription.getText().trim()));
        else if (!txtDescription.getText().trim().equals(description.getDescription())) {
            description.setDescription(txtDescription.getText().trim());
            description.setDbFlag('U');
        }
    }
}
