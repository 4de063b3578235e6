package obvatia.swing.calendar;

import java.util.EventListener;

/**
 * Is told when the date of a date field changes.
 */
public interface DateChangeListener extends EventListener {

    void dateChanged(DateChangeEvent e);
}
