package obvatia.scan.multiread.view.listeners;

import obvatia.scan.multiread.view.events.GeneralMultiReadPanelActionEvent;

/**
 * The dialog that holds a multi-read screen: it is told what the screen asks of it.
 */
public interface GeneralMultiReadPanelActionListener {

    void generalPanelActionPerformed(GeneralMultiReadPanelActionEvent event);
}
