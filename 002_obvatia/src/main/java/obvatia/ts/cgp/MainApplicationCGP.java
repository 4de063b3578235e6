package obvatia.ts.cgp;

import obvatia.ABSTSApplication;
import obvatia.util.ExceptionHandler;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Map;

/**
 * The CGP station: its screens by number (1 log in, 2 soil receiving, 3 clean sort, 4 packing list, 5 soil
 * receiving into carts, 6 RFID stack check), each made when it is first shown.
 */
public abstract class MainApplicationCGP extends ABSTSApplication {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, JCGPBasePanel> screenPanels = new HashMap<>();

    private JCGPBasePanel currentScreen;

    protected MainApplicationCGP() {
        setTitle("CGP");
    }

    public void addScreen(JCGPBasePanel screen, int number) {
        screenPanels.put(number, screen);
        screens.add(screen, String.valueOf(number));
    }

    /** Leaves the screen shown and shows the screen with the number, from its start. */
    public void showScreen(int number) {
        try {
            if (!screenPanels.containsKey(number))
                addScreen(createScreen(number), number);
            if (currentScreen != null)
                currentScreen.close();
            currentScreen = screenPanels.get(number);
            ((CardLayout) screens.getLayout()).show(screens, String.valueOf(number));
            currentScreen.setInitialMode();
        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, "");
        }
    }

    private JCGPBasePanel createScreen(int number) throws Exception {
        switch (number) {
            case 2:
                return new ScreenSoilReceiving(this, ScreenSoilReceiving.NORMAL_MODE);
            case 3:
                return new ScreenCleanSort(this);
            case 4:
                return new ScreenPackingList(this);
            case 5:
                return new ScreenSoilReceiving(this, ScreenSoilReceiving.HICARE_MODE);
            case 6:
                return new ScreenStackCheck(this);
            default:
                throw new IllegalArgumentException("The CGP station has no screen " + number);
        }
    }
}
