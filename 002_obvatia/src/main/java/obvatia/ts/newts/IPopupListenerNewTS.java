package obvatia.ts.newts;

/**
 * Is told that a pop-up of a touch-screen was closed with OK.
 */
public interface IPopupListenerNewTS {

    /**
     * Called when the pop-up is closed with OK. Nothing entered is passed.
     */
    void popupClosedOk();
}
