package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A persistent object with descriptions in several languages.
 */
public abstract class PersistentObjectDesc extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject>();

    protected PersistentObjectDesc() {
    }

    protected PersistentObjectDesc(long id) {
        super(id);
    }

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    public void setAllDescriptions(ArrayList<DescriptionObject> allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    /** Sets a copy of the descriptions (none for <code>null</code>). */
    public void setAllDescriptions(Collection<DescriptionObject> allDescriptions) {
        this.allDescriptions = allDescriptions == null ? new ArrayList<>() : new ArrayList<>(allDescriptions);
    }

    /** Sets the description in the language as the object's only one. */
    public void setAllDescriptions(Language language, String description) {
        allDescriptions = new ArrayList<>();
        addDescription(new DescriptionObject('X', language, description));
    }

    public void addDescription(DescriptionObject description) {
        if (allDescriptions == null)
            allDescriptions = new ArrayList<>();
        allDescriptions.add(description);
    }

    /** The description in the language, or <code>null</code> when there is none. */
    public String getDescription(long languageID) {
        if (allDescriptions != null)
            for (DescriptionObject d : allDescriptions)
                if (d.getLanguage() != null && d.getLanguage().getID() == languageID)
                    return d.getDescription();
        return null;
    }

    /** The description object in the language, or <code>null</code> when there is none. */
    public DescriptionObject getDescription(Language language) {
        if (allDescriptions == null || language == null)
            return null;
        for (DescriptionObject d : allDescriptions)
            if (d.getLanguage() != null && d.getLanguage().getID() == language.getID())
                return d;
        return null;
    }
}
