package obvatia.bl;

import java.util.ArrayList;

/**
 * A persistent object with descriptions in several languages.
 */
public abstract class PersistentObjectDesc extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject>();

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    public void setAllDescriptions(ArrayList<DescriptionObject> allDescriptions) {
        this.allDescriptions = allDescriptions;
    }
}
