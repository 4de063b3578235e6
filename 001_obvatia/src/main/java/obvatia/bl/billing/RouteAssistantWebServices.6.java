package obvatia.bl.billing;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Route export logic that builds the XML for a route, its stops, and the related customer data.
 */
@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

    public ArrayList exportRouteControlZipXML(CallbackObject pl, RouteControl routeControl, boolean createFileYN, Plant plant, Language currentLanguage, RALogFile log) throws ServerArchipelException {
        ProxyCallbackProgressListener proxyPL = null;
        Timestamp today = new Timestamp(System.currentTimeMillis());
        debugLevel = getDebugLevel(plant);
        if (pl != null) {
            proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();
            proxyPL.setNoOfUnitsBar(1);

            proxyPL.setMessage("Export configuration");
            proxyPL.setMessage("Export adjustment reasons");
            proxyPL.setMessage("Export Route " + routeControl.getRoute().getRouteNumber() + " " + sdftLogUS.format(routeControl.getDrivingDate()));

            if (log == null) {
                log = createLogFile(session.getCurrentBusinessUnit().getPlant(), String.valueOf(routeControl.getDriver().getPDANumber()),
                        "Create log files for active Aync", session,
                        "RouteAssistant", "Download to PDA");
            }
            writeInLog(log, "START downloadRouteData at  " + sdftLogUS.format(today), 1);
        }

        if (debugLevel >= 1) {
            writeInLog(log, "Export configuration", 5);
            writeInLog(log, "Export adjustment reasons", 5);
            writeInLog(log, "Export Route " + routeControl.getRoute().getRouteNumber() + " " + sdftLogUS.format(routeControl.getDrivingDate()));
        }

        try {
            ArrayList stops = pdStop.loadStopInfoForHHT(routeControl.getID());
            //start with an empty file list when creating files
            if (createFileYN) {
                xmlFileReturned.clear();
            }
            //line for the calls.
            StringBuffer lineCalls = new StringBuffer("");
            StringBuffer lineInvoices = new StringBuffer("");
            StringBuffer lineDepartments = new StringBuffer("");
            StringBuffer lineFunctions = new StringBuffer("");
            StringBuffer lineLockers = new StringBuffer("");
            StringBuffer lineEmblemTmps = new StringBuffer("");
            StringBuffer lineWearers = new StringBuffer("");
            StringBuffer lineCustProds = new StringBuffer("");
            StringBuffer lineCustContracts = new StringBuffer("");

            //1. export the line for the Route
            StringBuffer lineStop = new StringBuffer(ST + "Route" + ED
                    + ST + "ID" + ED + routeControl.getID() + ST + "/ID" + ED
                    + ST + "Date" + ED + sdf.format(routeControl.getDrivingDate()) + ST + "/Date" + ED
                    + ST + "RouteNumber" + ED + routeControl.getRoute().getRouteNumber() + ST + "/RouteNumber" + ED
                    + ST + "RouteDescription" + ED + getTextToExport(routeControl.getRoute().getDescription()) + ST + "/RouteDescription" + ED
                    + ST + "PrebilledAmountCharge" + ED + floatFormat.format(routeControl.getTotalChargePreBilled()) + ST + "/PrebilledAmountCharge" + ED
                    + ST + "PrebilledAmountCOD" + ED + floatFormat.format(routeControl.getTotalCodPreBilled()) + ST + "/PrebilledAmountCOD" + ED
                    + ST + "PlusAdjustmentsCharge" + ED + floatFormat.format(routeControl.getTotalChargePlusAdj()) + ST + "/PlusAdjustmentsCharge" + ED
                    + ST + "PlusAdjustmentsCOD" + ED + floatFormat.format(routeControl.getTotalCodPlusAdj()) + ST + "/PlusAdjustmentsCOD" + ED
                    + ST + "MinusAdjustmentsCharge" + ED + floatFormat.format(routeControl.getTotalChargeMinusAdj()) + ST + "/MinusAdjustmentsCharge" + ED
                    + ST + "MinusAdjustmentsCOD" + ED + floatFormat.format(routeControl.getTotalCodMinusAdj()) + ST + "/MinusAdjustmentsCOD" + ED
                    + ST + "TotalUndeliveredCharge" + ED + floatFormat.format(routeControl.getTotalChargeUndelivered()) + ST + "/TotalUndeliveredCharge" + ED
                    + ST + "TotalUndeliveredCOD" + ED + floatFormat.format(routeControl.getTotalCodUndelivered()) + ST + "/TotalUndeliveredCOD" + ED
                    + ST + "PayThisAmountCharge" + ED + floatFormat.format(routeControl.getTotalChargePayThisAmnt()) + ST + "/PayThisAmountCharge" + ED
                    + ST + "PayThisAmountCOD" + ED + floatFormat.format(routeControl.getTotalCodPayThisAmnt()) + ST + "/PayThisAmountCOD" + ED
                    + ST + "TotalCollectionsCharge" + ED + floatFormat.format(routeControl.getTotalChargeCollections()) + ST + "/TotalCollectionsCharge" + ED
                    + ST + "TotalCollectionsCOD" + ED + floatFormat.format(routeControl.getTotalCashCollected()) + ST + "/TotalCollectionsCOD" + ED
                    + ST + "VoucherAmount" + ED + floatFormat.format(routeControl.getVoucherAmount()) + ST + "/VoucherAmount" + ED
                    + ST + "StartTime" + ED + "00:00" + ST + "/StartTime" + ED
                    + ST + "EndTime" + ED + "00:00" + ST + "/EndTime" + ED
                    + ST + "StartMileage" + ED + "0" + ST + "/StartMileage" + ED
                    + ST + "EndMileage" + ED + "0" + ST + "/EndMileage" + ED
                    + ST + "SafetyRemarks" + ED + getTextToExport(routeControl.getSafetyRemarks()) + ST + "/SafetyRemarks" + ED
                    + ST + "TotalStops" + ED + (stops == null ? 0 : stops.size()) + ST + "/TotalStops" + ED
                    + ST + "SettledStops" + ED + "0" + ST + "/SettledStops" + ED
                    + ST + "Stops" + ED);

            if (stops != null) {
                if (proxyPL != null) {
                    if (BKLModuleActive) {
                        proxyPL.setNoOfSubunitsBar(stops.size() + 3);
                    } else {
                        proxyPL.setNoOfSubunitsBar(stops.size());
                    }
                }
                Iterator it = stops.iterator();
                Stop stop = null;
                while (it.hasNext()) {
                    stop = (Stop) it.next();
                    if (proxyPL != null) {
                        proxyPL.incrementSubUnitsBar();
                        proxyPL.setMessage("\tExport Stop " + stop.getStopNumber());
                    }
                    if (debugLevel >= 1) {
                        writeInLog(log, "\tExport Stop " + stop.getStopNumber() + " for customer " + stop.getCustomer().getNumber(), 5);
                    }
                    //===========================
                    //2. export line for stop
                    //===========================
                    // load all invoices for stop
                    stop.setRouteControl(routeControl);
                    ArrayList invoices = pdInvoiceHeader.getInvoicesForPDAStop(stop, AppServer.getInstance().getStatusID("IN", "3", session.getLocale()));

                    //calculate the payThisAmount from the pre-billed amounts of the invoices
                    double payAmount = 0;
                    Iterator itInvoices = invoices.iterator();
                    InvoiceHeader ih = null;
                    while (itInvoices.hasNext()) {
                        ih = (InvoiceHeader) itInvoices.next();
                        payAmount += ih.getPreBilledAmount();
                    }

                    Address address = null;
                    if (stop.getDeliveryPoint() != null) {
                        address = stop.getDeliveryPoint().getDeliveryAddress();
                    } else {
                        address = stop.getCustomer().getVisitAddress();
                    }
                    //export the stop line

                    lineStop.append(ST + "Stop" + ED
                            + ST + "ID" + ED + stop.getID() + ST + "/ID" + ED
                            + ST + "StopNu" + ED + stop.getStopNumber() + ST + "/StopNu" + ED
                            + ST + "CustID" + ED + stop.getCustomer().getID() + ST + "/CustID" + ED
                            + ST + "CNr" + ED + stop.getCustomer().getNumber() + ST + "/CNr" + ED
                            + ST + "CNa" + ED + getTextToExport(stop.getCustomer().getName()) + ST + "/CNa" + ED
                            + ST + "CA1" + ED + getTextToExport((address != null ? address.getStreet() : "")) + ST + "/CA1" + ED
                            + ST + "CA2" + ED + getTextToExport((address != null ? address.getStreet2() : "")) + ST + "/CA2" + ED
                            + ST + "Cit" + ED + getTextToExport((address != null ? address.getCity() : "")) + ST + "/Cit" + ED
                            + ST + "Sta" + ED + getTextToExport((address != null ? address.getState() : "")) + ST + "/Sta" + ED
                            + ST + "Zip" + ED + getTextToExport((address != null ? address.getZipCode() : "")) + ST + "/Zip" + ED
                    );
                    //check if any contact person is available
                    ContactPerson contactPerson = null;

                    if (stop.getContactPerson() != null) {
                        contactPerson = stop.getContactPerson();
                    } else {
                        if (stop.getRouteStop() != null && stop.getRouteStop().getContactPerson() != null) {
                            contactPerson = stop.getRouteStop().getContactPerson();
                        } else if (stop.getCustomer() != null && stop.getCustomer().getPhoneNo() != null) {
                            contactPerson = new ContactPerson();
                            contactPerson.setName("");
                            contactPerson.setPhone(stop.getCustomer().getPhoneNo());
                            contactPerson.setMobilePhone("");
                        }
                    }

                    // get the default contactPerson for the route stop => CPN (contactPersonName)
                    if (contactPerson != null) {
                        lineStop.append(ST + "CPN" + ED + getTextToExport(contactPerson.getName()) + ST + "/CPN"
                                + ED + ST + "CPP" + ED + getTextToExport(contactPerson.getPhone()) + ST + "/CPP"
                                + ED + ST + "CPM" + ED + getTextToExport(contactPerson.getMobilePhone()) + ST + "/CPM" + ED);
                    } else {
                        lineStop.append(ST + "CPN" + "/" + ED + ST + "CPP" + "/" + ED + ST + "CPM" + "/" + ED);
                    }

                    String sDeliveryInstr = stop.getRouteListInstructions();
                    if (sDeliveryInstr != null && sDeliveryInstr.length() > 0) {
                        lineStop.append(ST + "DeI" + ED + getTextToExport(sDeliveryInstr.substring(0, Math.min(sDeliveryInstr.length(), 300))) + ST + "/DeI" + ED);
                    } else {
                        lineStop.append(ST + "DeI" + "/" + ED);
                    }

                    lineStop.append(ST + "DrI" + ED + getTextToExport(stop.getCustomer().getCustomerRouteInfo().getRouteDescription()) + ST + "/DrI" + ED
                            + ST + "Und" + "/" + ED
                            + ST + "AT" + ED + "00:00" + ST + "/AT" + ED
                            + ST + "DT" + ED + "00:00" + ST + "/DT" + ED
                            + ST + "TM" + ED + "0" + ST + "/TM" + ED
                            + ST + "VM" + ED + "0" + ST + "/VM" + ED
                            + ST + "PT" + ED + floatFormat.format(payAmount) + ST + "/PT" + ED
                            + ST + "TCC" + ED + "0" + ST + "/TCC" + ED
                    );

                    String satisfactionSurvey = "N";
                    try {
                        if (pdCustomerSurveyType.hasCustSurveyTypeforCustomer(stop.getCustomer().getID(), new java.sql.Date(System.currentTimeMillis()), true)) {
                            satisfactionSurvey = "Y";
                        }
                    } catch (Exception ex) {
                        writeInLog(log, ex.getMessage(), 3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }
                    lineStop.append(ST + "SS" + ED + satisfactionSurvey + ST + "/SS" + ED + ST + "SR" + ED + (stop.getCustomer().isSignatureRequired() ? "Y" : "N") + ST + "/SR" + ED);

                    Date lastPaymentDate = null;
                    double lastPaymentAmount = 0D;
                    String lastPaymentNumber = "";

                    //add financial information for the customer
                    SelectionCriteria sc = new SelectionCriteria();
                    sc.addCondition("open", 1, "null", 9);
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("not_child_consolid", 1, "null", 9);
                    ArrayList data = null;
                    ARAgingControlDTO arAgingControlDTO = billingService.getFinancialAggingInformation(sc);

                    sc = new SelectionCriteria();
                    sc.addCondition("customer", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("ARTransactionType", 1, Integer.valueOf(5), 9);
                    sc.addCondition("DebitCredit", 1, "C", 9);
                    try {
                        data = pdARTransaction.getCollection(sc);
                    } catch (Exception ex) {
                        writeInLog(log, ex.getMessage(), 3);
                        ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                    }

                    if (data != null && data.size() != 0) {
                        Iterator itAg = data.iterator();
                        while (itAg.hasNext()) {
                            ARTransaction at = (ARTransaction) itAg.next();
                            if (ABSUtil.compareSQLDates(lastPaymentDate, at.getArtransactionDate()) < 0) {
                                lastPaymentDate = at.getArtransactionDate();
                                if (at.getRemitIdentification() != null) {
                                    lastPaymentNumber = at.getRemitIdentification();
                                }
                                lastPaymentAmount = at.getAmount();
                            }
                        }
                    }

                    lineStop.append(ST + "Ag" + ED + floatFormat.format(arAgingControlDTO.getAmountCurrent()) + ST + "/Ag" + ED
                            + ST + "A30" + ED + floatFormat.format(arAgingControlDTO.getAmount30()) + ST + "/A30" + ED
                            + ST + "A60" + ED + floatFormat.format(arAgingControlDTO.getAmount60()) + ST + "/A60" + ED + "\r\n"
                            + ST + "A90" + ED + floatFormat.format(arAgingControlDTO.getAmount90() + arAgingControlDTO.getAmount120()) + ST + "/A90" + ED
                            + ST + "OC" + ED + floatFormat.format(arAgingControlDTO.getAmountUnapplied()) + ST + "/OC" + ED
                            + ST + "LD" + ED + (lastPaymentDate != null ? sdf.format(lastPaymentDate) : "") + ST + "/LD" + ED
                            + ST + "LN" + ED + lastPaymentNumber + ST + "/LN" + ED
                            + ST + "LA" + ED + floatFormat.format(lastPaymentAmount) + ST + "/LA" + ED
                            + ST + "LM" + ED + (stop.getCustomer().isLockerManagement() ? "Y" : "N") + ST + "/LM" + ED
                    );

                    ArrayList contactPersons = pdContactPerson.getInfoCollection(stop.getCustomer().getID(), -1L);
                    if (contactPersons != null) {
                        Iterator it2 = contactPersons.iterator();
                        lineStop.append(ST + "CPs" + ED);
                        ContactPerson cp = null;
                        while (it2.hasNext()) {
                            cp = (ContactPerson) it2.next();
                            lineStop.append(ST + "CP" + ED + ST + "Nr" + ED + cp.getContactPersonNumber() + ST + "/Nr" + ED
                                    + ST + "M" + ED + getTextToExport(cp.getName()) + ST + "/M" + ED
                                    + ST + "F" + ED + ((cp.getContactPersonFunction().getDescription(currentLanguage) != null ? getTextToExport(cp.getContactPersonFunction().getDescription(currentLanguage).getDescription()) : "")) + ST + "/F" + ED
                                    + ST + "/CP" + ED);
                        }
                        lineStop.append(ST + "/CPs" + ED);
                    }

                    //add the calls for the stop
                    sc = new SelectionCriteria();
                    sc.addCondition("status", 2, Integer.valueOf(4), 9);
                    sc.addCondition("customerLink", 1, Long.valueOf(stop.getCustomer().getID()), 9);
                    sc.addCondition("showonroutelist", 1, "Y", 9);
                    sc.addCondition("newDate", 5, routeControl.getDrivingDate(), 9);
                    ArrayList calls = pdContact.getCollection(sc);
                    if (calls != null) {
                        Iterator it3 = calls.iterator();
                        lineStop.append(ST + "Cs" + ED);
                        Contact c = null;
                        while (it3.hasNext()) {
                            c = (Contact) it3.next();
                            lineStop.append(ST + "C" + ED
                                    + c.getCallNumber() + ST + "/C" + ED);
                            if (!createFileYN) {
                                lineCalls.append(ST + "CallD CallNr =\"" + c.getCallNumber()
                                        + "\"" + ED + exportCallZipXML(c)
                                        + ST + "/CallD" + ED);
                            } else {
                                exportCall(c);
                            }
                        }
                        lineStop.append(ST + "/Cs" + ED);
                    }
                    //add all invoices for stop
                    lineStop.append(ST + "SI" + ED + 0 + ST + "/SI" + ED
                            + ST + "Invs" + ED);
                    itInvoices = invoices.iterator();
                    while (itInvoices.hasNext()) {
                        ih = (InvoiceHeader) itInvoices.next();
                        //load the special charge codes of the invoice
                        ArrayList allSpecialCharges = new ArrayList();
                        try {
                            allSpecialCharges = pdInvoiceHeader.getSpecChargeCodes(ih.getID());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                            writeInLog(log, ex.getMessage(), 3);
                        }
                        if (allSpecialCharges.size() <= 5) {
                            lineStop.append(ST + "Inv" + ED
                                    + ih.getInvoiceNumber() + ST + "/Inv" + ED);
                            if (createFileYN) {
                                exportInvoice(ih, allSpecialCharges);
                            } else {
                                lineInvoices.append(exportInvoiceZipXML(ih, allSpecialCharges, false));
                            }
                        } else {
                            if (proxyPL != null) {
                                proxyPL.setMessage("Invoice " + ih.getInvoiceNumber() + " " + "not exported. There are more than 5 special charges.");
                            }
                            writeInLog("Invoice " + ih.getInvoiceNumber() + " " + "not exported. There are more than 5 special charges.", 1);
                        }
                    }
                    //close the stop line
                    lineStop.append(ST + "/Invs" + ED
                            + ST + "/Stop" + ED);
                    //=================================
                    //3. export departments and functions
                    //=================================
                    if (!exportedCusts.contains(stop.getCustomer())) {
                        if (createFileYN) {
                            exportDepartment(stop.getCustomer().getID());
                            exportFunction(stop.getCustomer().getID());
                            exportLocker(stop.getCustomer().getID());
                            exportEmblemTemplate(stop.getCustomer().getID());
                            exportCustomerProducts(plant, stop.getCustomer().getID(), routeControl.getDrivingDate());
                            exportWearer(stop.getCustomer().getID(), routeControl.getDrivingDate());
                            exportCustomerContracts(stop);
                        } else {
                            lineDepartments.append(exportDepartmentZipXML(stop.getCustomer().getID(), false));
                            StringBuffer tmpBuffer = exportFunctionZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineFunctions.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportLockerZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineLockers.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportEmblemTemplateZipXML(stop.getCustomer().getID(), false);
                            if (tmpBuffer != null) {
                                lineEmblemTmps.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportCustomerProductsZipXML(plant, stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                            if (tmpBuffer != null) {
                                lineCustProds.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportWearerZipXML(stop.getCustomer().getID(), routeControl.getDrivingDate(), false);
                            if (tmpBuffer != null) {
                                lineWearers.append(tmpBuffer.toString());
                            }

                            tmpBuffer = exportCustomerContractsXML(stop, false);
                            if (tmpBuffer != null) {
                                lineCustContracts.append(tmpBuffer.toString());
                            }
                        }
                        exportedCusts.add(stop.getCustomer());
                        if (countMaxWearers) {
                            if (proxyPL != null) {
                                proxyPL.setMessage("Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber());
                            }
                            writeInLog(log, "Maximum " + maxwearerspda + " wearers exported for customer: " + stop.getCustomer().getNumber(), 1);
                        }
                    }
                }
            }
            lineStop.append(ST + "/Stops" + ED + ST + "/Route" + ED);

            //search safety check list for this truck and date
            if (routeControl.getTruck().getCode() != null && !routeControl.getTruck().getCode().equals("")) {

                SelectionCriteria sc = new SelectionCriteria();
                sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
                sc.addCondition("plant", 1, Long.valueOf(routeControl.getPlant().getID()), 9);
                ArrayList checks = pdSafetyCheckPerTruck.getCollection(sc);
                if (checks != null) {
                    Iterator it4 = checks.iterator();
                    ArrayList toExport = null;
                    while (it4.hasNext()) {
                        SafetyCheckPerTruck sct = (SafetyCheckPerTruck) it4.next();
                        if (ABSUtil.compareSQLDates(sct.getLastCheckDate(), ABSUtil.getABSMaxDate()) == 0) {
                            if (toExport == null) {
                                toExport = new ArrayList();
                            }
                            toExport.add(sct.getSafetyCheck());
                        } else {
                            Date date = sct.getLastCheckDate();
                            // frequency: 0 = daily, 1 = weekly, 2 = monthly
                            switch (sct.getSafetyCheck().getFrequency()) {
                                case 0:
                                    date = ABSUtil.getDatePlusDays(date, 1);
                                    break;
                                case 1:
                                    date = ABSUtil.getDatePlusDays(date, 7);
                                    break;
                                case 2:
                                    date = ABSUtil.getDatePlusDays(date, 30);
                                    break;
                                default:
                                    break;
                            }
                            if (ABSUtil.compareSQLDates(routeControl.getDrivingDate(), date) >= 0) {
                                if (toExport == null) {
                                    toExport = new ArrayList();
                                }
                                toExport.add(sct.getSafetyCheck());
                            }
                        }

                    }
                    if (toExport != null) {
                        if (createFileYN) {
                            exportSafetyChecks(toExport);
                        } else {
                            xmlReturned.put("safetyChecksXML", exportSafetyChecksZipXML(toExport));
                        }
                    }
                }
            }
            if (createFileYN) {
                xmlFileReturned.add("Route_" + routeControl.getRoute().getRouteNumber() + "_" + sdf.format(routeControl.getDrivingDate()) + ".xml");
                xmlFileReturned.add(lineStop.toString());
                exportContactCategory(plant);
            } else {
                xmlReturned.put("contactCategoriesXML", exportContactCategoryZipXML(plant));
                xmlReturned.put("routeXML", lineStop);
                xmlReturned.put("callsXML", lineCalls);
                xmlReturned.put("departmentsXML", lineDepartments);
                xmlReturned.put("functionsXML", lineFunctions);
                xmlReturned.put("lockersXML", lineLockers);
                xmlReturned.put("emblemTemplatesXML", lineEmblemTmps);
                xmlReturned.put("wearersXML", lineWearers);
                xmlReturned.put("customerProductsXML", lineCustProds);
                xmlReturned.put("customerContractsXML", lineCustContracts);
                xmlReturned.put("invoicesXML", lineInvoices);
            }

            if (BKLModuleActive) {
                if (createFileYN) {
                    exportFlags(plant);
                } else {
                    xmlReturned.put("flagsXML", exportFlagsZipXML(plant));
                }
                if (proxyPL != null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export Flags");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export Flags", 5);
                }

                if (createFileYN) {
                    exportFinishingMethods(plant);
                } else {
                    xmlReturned.put("finishingMethodsXML", exportFinishingMethodsZipXML(plant));
                }
                if (proxyPL != null) {
                    proxyPL.incrementSubUnitsBar();
                    proxyPL.setMessage("Export FinishingMethods");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export FinishingMethods", 5);
                }

                if (proxyPL != null) {
                    proxyPL.setMessage("Export Products");
                }
                if (debugLevel >= 1) {
                    writeInLog(log, "Export Products", 5);
                }
                if (createFileYN) {
                    exportProducts();
                } else {
                    xmlReturned.put("productsXML", exportProductsZipXML());
                }

            }

            if (createFileYN) {
                exportDeliveryScheme();
            } else {
                xmlReturned.put("delSchemeXML", exportDelSchemeXML());
            }

            if (createFileYN) {
                exportProductContracts();
            } else {
                xmlReturned.put("contractProductsXML", exportProductContractsXML(false));
            }

            if (proxyPL != null) {
                proxyPL.incrementSubUnitsBar();
            }
        } catch (ProcessCancelledException pce) {
            xmlFileReturned = null;
        } catch (IOException ex) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            writeInLog(log, ex.getMessage(), 3);
        } catch (Exception ex) {
            xmlFileReturned = null;
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            writeInLog(log, ex.getMessage(), 3);

        } finally {
            if (proxyPL != null) {
                proxyPL.endProcess(session);
                writeInLog("END downloadRouteData at : " + sdftLogUS.format(today), 1);
                if (log != null) {
                    log.close();
                }
            }
            return xmlFileReturned;
        }
    }

}
