package obvatia.scan.multiread.events;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server answered of the tags validated: the contents they make.
 *
 * @param <T> the kind of contents
 */
public class MultiReadValidationEventData<T> {

    private List<T> contents = new ArrayList<>();

    public List<T> getContents() {
        return contents;
    }

    public void setContents(List<T> contents) {
        this.contents = contents;
    }
}
