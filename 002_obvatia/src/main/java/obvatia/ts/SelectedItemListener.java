package obvatia.ts;

/**
 * Is told which item the user selected in a touch-screen list.
 */
public interface SelectedItemListener {

    void itemSelected(SelectedItemEvent event);
}
