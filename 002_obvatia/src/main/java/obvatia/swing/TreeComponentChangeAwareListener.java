package obvatia.swing;

/**
 * Is told the changes of the fields of a tree dialog's nodes.
 */
public interface TreeComponentChangeAwareListener {

    void componentValueChanged(ComponentValueChangedEvent evt);
}
