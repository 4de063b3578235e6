package obvatia.dto.pa;

import java.io.Serializable;

/**
 * The printer a workstation prints a report of the packing assistant on, and whether a delivery note it prints is
 * processed (1: when a local print server prints it, 2: always).
 */
public class PAPrinterDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workstationCode;
    private String printerName;
    private int delNotePrintAndProcess;
    private long localPrintServerID;

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstationCode) {
        this.workstationCode = workstationCode;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getDelNotePrintAndProcess() {
        return delNotePrintAndProcess;
    }

    public void setDelNotePrintAndProcess(int delNotePrintAndProcess) {
        this.delNotePrintAndProcess = delNotePrintAndProcess;
    }

    public long getLocalPrintServerID() {
        return localPrintServerID;
    }

    public void setLocalPrintServerID(long localPrintServerID) {
        this.localPrintServerID = localPrintServerID;
    }
}
