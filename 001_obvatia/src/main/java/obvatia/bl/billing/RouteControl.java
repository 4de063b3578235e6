/*
 * Gathers, for one route on one driving date, the plant, driver and truck, three integer status
 * codes, the safety remarks, paired charge and COD money totals, and the packing note counts.
 * Every value goes in and out through plain getters and setters. No total is recalculated and no
 * status is checked here, so callers that fill the object must keep the totals consistent with
 * each other.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;

import java.sql.Date;

/**
 * The control of a route on the day it is driven.
 */
public class RouteControl extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private Date drivingDate;
    /**
     * Plant, driver and truck are separate references, with no check that they agree with the
     * route.
     */
    private Route route;
    private Plant plant;
    private Employee driver;
    private Truck truck;
    /**
     * The three status fields are bare ints that default to 0; no value is rejected, so callers
     * must keep each code within its range.
     */
    private int pocketPCStatus;
    private int settlementstatus;
    private int straightEvenReturnStatus;
    private String safetyRemarks;
    /**
     * The amounts come in charge and COD pairs for each stage (PreBilled, PlusAdj, MinusAdj,
     * Undelivered, PayThisAmnt); none is derived from another here, so setting one leaves its pair
     * and the other stages unchanged.
     */
    private double totalChargePreBilled;
    private double totalCodPreBilled;
    private double totalChargePlusAdj;
    private double totalCodPlusAdj;
    private double totalChargeMinusAdj;
    private double totalCodMinusAdj;
    private double totalChargeUndelivered;
    private double totalCodUndelivered;
    private double totalChargePayThisAmnt;
    private double totalCodPayThisAmnt;
    /**
     * As doubles these totals carry binary rounding: adding 0.1 and 0.2 gives 0.30000000000000004,
     * not 0.3, so sums that are compared for equality or shown unrounded can be off by a small
     * fraction.
     */
    private double totalChargeCollections;
    private double totalCashCollected;
    private double voucherAmount;
    /** How many of the route control's packing notes are new, in progress and packed (completed). */
    private int qtyNew;
    /**
     * The three counts are independent ints that default to 0; nothing here keeps them in step
     * with each other or with any total.
     */
    private int qtyInProgress;
    private int qtyCompleted;

    /**
     * The no-argument constructor leaves the ID to PersistentObject's default; the other
     * constructor passes the given id to it.
     */
    public RouteControl() {
    }

    public RouteControl(long id) {
        super(id);
    }

    /**
     * Date is mutable and kept by reference, so altering the object returned here changes this
     * route control's driving date.
     */
    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public Employee getDriver() {
        return driver;
    }

    public void setDriver(Employee driver) {
        this.driver = driver;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public int getPocketPCStatus() {
        return pocketPCStatus;
    }

    public void setPocketPCStatus(int pocketPCStatus) {
        this.pocketPCStatus = pocketPCStatus;
    }

    /**
     * The lowercase "status" in this getter makes the JavaBeans property name settlementstatus;
     * renaming the getter would change the name that reflection-based mapping sees.
     */
    public int getSettlementstatus() {
        return settlementstatus;
    }

    public void setSettlementstatus(int settlementstatus) {
        this.settlementstatus = settlementstatus;
    }

    public int getStraightEvenReturnStatus() {
        return straightEvenReturnStatus;
    }

    public void setStraightEvenReturnStatus(int straightEvenReturnStatus) {
        this.straightEvenReturnStatus = straightEvenReturnStatus;
    }

    public String getSafetyRemarks() {
        return safetyRemarks;
    }

    public void setSafetyRemarks(String safetyRemarks) {
        this.safetyRemarks = safetyRemarks;
    }

    public double getTotalChargePreBilled() {
        return totalChargePreBilled;
    }

    public void setTotalChargePreBilled(double totalChargePreBilled) {
        this.totalChargePreBilled = totalChargePreBilled;
    }

    public double getTotalCodPreBilled() {
        return totalCodPreBilled;
    }

    public void setTotalCodPreBilled(double totalCodPreBilled) {
        this.totalCodPreBilled = totalCodPreBilled;
    }

    public double getTotalChargePlusAdj() {
        return totalChargePlusAdj;
    }

    public void setTotalChargePlusAdj(double totalChargePlusAdj) {
        this.totalChargePlusAdj = totalChargePlusAdj;
    }

    public double getTotalCodPlusAdj() {
        return totalCodPlusAdj;
    }

    public void setTotalCodPlusAdj(double totalCodPlusAdj) {
        this.totalCodPlusAdj = totalCodPlusAdj;
    }

    public double getTotalChargeMinusAdj() {
        return totalChargeMinusAdj;
    }

    public void setTotalChargeMinusAdj(double totalChargeMinusAdj) {
        this.totalChargeMinusAdj = totalChargeMinusAdj;
    }

    public double getTotalCodMinusAdj() {
        return totalCodMinusAdj;
    }

    public void setTotalCodMinusAdj(double totalCodMinusAdj) {
        this.totalCodMinusAdj = totalCodMinusAdj;
    }

    public double getTotalChargeUndelivered() {
        return totalChargeUndelivered;
    }

    public void setTotalChargeUndelivered(double totalChargeUndelivered) {
        this.totalChargeUndelivered = totalChargeUndelivered;
    }

    public double getTotalCodUndelivered() {
        return totalCodUndelivered;
    }

    public void setTotalCodUndelivered(double totalCodUndelivered) {
        this.totalCodUndelivered = totalCodUndelivered;
    }

    public double getTotalChargePayThisAmnt() {
        return totalChargePayThisAmnt;
    }

    public void setTotalChargePayThisAmnt(double totalChargePayThisAmnt) {
        this.totalChargePayThisAmnt = totalChargePayThisAmnt;
    }

    public double getTotalCodPayThisAmnt() {
        return totalCodPayThisAmnt;
    }

    public void setTotalCodPayThisAmnt(double totalCodPayThisAmnt) {
        this.totalCodPayThisAmnt = totalCodPayThisAmnt;
    }

    public double getTotalChargeCollections() {
        return totalChargeCollections;
    }

    public void setTotalChargeCollections(double totalChargeCollections) {
        this.totalChargeCollections = totalChargeCollections;
    }

    public double getTotalCashCollected() {
        return totalCashCollected;
    }

    public void setTotalCashCollected(double totalCashCollected) {
        this.totalCashCollected = totalCashCollected;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public int getQtyNew() {
        return qtyNew;
    }

    public void setQtyNew(int qtyNew) {
        this.qtyNew = qtyNew;
    }

    public int getQtyInProgress() {
        return qtyInProgress;
    }

    public void setQtyInProgress(int qtyInProgress) {
        this.qtyInProgress = qtyInProgress;
    }

    public int getQtyCompleted() {
        return qtyCompleted;
    }

    public void setQtyCompleted(int qtyCompleted) {
        this.qtyCompleted = qtyCompleted;
    }

    /** The route of the route control as the packing assistant lists it. */
    public Route getDTORoute() {
        // Returns the same field as getRoute, so setRoute changes both results; its bean property
        // name is DTORoute, since a name with two leading capitals keeps its case.
        return route;
    }
}
