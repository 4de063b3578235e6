package obvatia.llrp;

/**
 * Is told when a general purpose input (a sensor) of an RFID reader changes.
 */
public interface ABSGPIListener {

    void stateGPIChanged(ABSGPIChangeEvent event);
}
