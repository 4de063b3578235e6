package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;

/**
 * The description of an object in one language: a record of the object's <code>X_DESC</code> table. Some tables
 * keep more texts a language (a long description, button texts): they are the description list.
 */
public class DescriptionObject extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Language language;
    private String description;
    private ArrayList descriptionList;

    public DescriptionObject() {
    }

    public DescriptionObject(char dbFlag, Language language, String description) {
        setDbFlag(dbFlag);
        this.language = language;
        this.description = description;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList getDescriptionList() {
        return descriptionList;
    }

    public void setDescriptionList(ArrayList descriptionList) {
        this.descriptionList = descriptionList;
    }

    /**
     * Sets the text at the position of the description list, growing the list as needed.
     */
    @SuppressWarnings("unchecked")
    public void setDescriptionListAtPos(String text, int pos) {
        if (descriptionList == null)
            descriptionList = new ArrayList();
        while (descriptionList.size() <= pos)
            descriptionList.add(null);
        descriptionList.set(pos, text);
    }
}
