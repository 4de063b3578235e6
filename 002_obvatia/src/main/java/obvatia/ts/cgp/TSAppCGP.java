/*
 * Starts the CGP touch-screen application. The constructor builds an undecorated frame and
 * registers the login screen as screen 1, which main then shows before setting the version and
 * sizing the window maximized and centred. Any startup exception shows a dialog, prints the stack
 * trace and exits with status 1.
 */
package obvatia.ts.cgp;

import obvatia.ABSTSApplication;
import obvatia.util.ExceptionHandler;

import java.awt.Frame;

public class TSAppCGP extends MainApplicationCGP {


    public static void main(String[] args) {
        try {
            initialize(args);
            TSAppCGP tsApp = new TSAppCGP();
            tsApp.showScreen(1);
            tsApp.setVersion(ABSTSApplication.versionTs);
            tsApp.checkWindowState();
            tsApp.setMinimumSize(TSSettingsCGP.DIM_MINIMUM_WINDOW);
            tsApp.setExtendedState(Frame.MAXIMIZED_BOTH);
            tsApp.setLocationRelativeTo(null);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Application cannot be started! Please check log file for details!");
            ex.printStackTrace();
            System.exit(1);
        }
    }

    public TSAppCGP() throws Exception {
        super();
        setUndecorated(true);
        complete();
        setVisible(false);

        addScreen(new ScreenLogin(this), 1);
        setMinimumSize(TSSettingsCGP.DIM_MINIMUM_WINDOW);
        setExtendedState(Frame.MAXIMIZED_BOTH);
        setLocationRelativeTo(null);
    }

}
