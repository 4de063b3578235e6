package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A persistent object with a description in each language.
 */
public abstract class PersistentObjectDesc extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<DescriptionObject> allDescriptions = new ArrayList<>();

    protected PersistentObjectDesc() {
    }

    protected PersistentObjectDesc(long id) {
        super(id);
    }

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    public void setAllDescriptions(Collection<DescriptionObject> allDescriptions) {
        this.allDescriptions = allDescriptions == null ? new ArrayList<>() : new ArrayList<>(allDescriptions);
    }

    /** Sets the description in the language as the object's only one. */
    public void setAllDescriptions(Language language, String description) {
        allDescriptions = new ArrayList<>();
        addDescription(new DescriptionObject('X', language, description));
    }

    public void addDescription(DescriptionObject description) {
        allDescriptions.add(description);
    }

    /** The description in the language, or <code>null</code> when there is none. */
    public String getDescription(long languageID) {
        for (DescriptionObject d : allDescriptions)
            if (d.getLanguage() != null && d.getLanguage().getID() == languageID)
                return d.getDescription();
        return null;
    }

    /** The description object in the language, or <code>null</code> when there is none. */
    public DescriptionObject getDescription(Language language) {
        for (DescriptionObject d : allDescriptions)
            if (d.getLanguage() != null && language != null && d.getLanguage().getID() == language.getID())
                return d;
        return null;
    }
}
