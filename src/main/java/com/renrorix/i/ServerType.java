/*
 * Groups text fields such as serverType, instanceType, availabilityZone, cpu, memory and fpga with
 * double-valued credit fields, each read and written only through its own accessor, with no logic
 * between them. Each toolchain name sits beside its own credit, and myCredit sits beside
 * myExpiryDate. Unset doubles read as 0.0 and unset text reads as null, so a zero credit cannot be
 * told apart from one never set.
 */
package com.renrorix.i;

public class ServerType {

    private String serverType;
    private String type;
    private String instanceType;
    private String availabilityZone;
    /**
     * onDemand and spot are text, while credit and spotCredit are separate doubles; nothing here
     * ties a string to its double.
     */
    private String onDemand;
    private String spot;
    /**
     * Primitive doubles, so a missing credit reads as 0.0 rather than null, and binary floating
     * point may not hold a decimal such as 0.1 exactly.
     */
    private double credit;
    private double spotCredit;
    /**
     * Kept as text, so no date format is enforced.
     */
    private String updateDate;
    private String category;
    private String cpu;
    private String memory;
    private String fpga;
    private String ecu;
    private String description;
    /**
     * Toolchains come in two fixed name-and-credit pairs; a third would need new fields and
     * accessors.
     */
    private String toolChain1;
    private double toolChain1Credit;
    private String toolChain2;
    private double toolChain2Credit;
    // credit expire date
    private String myExpiryDate;
    /**
     * Paired with myExpiryDate, which is stored as text, so no comparison with the current time
     * happens here.
     */
    private double myCredit;

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getOnDemand() {
        return onDemand;
    }

    public void setOnDemand(String onDemand) {
        this.onDemand = onDemand;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public double getCredit() {
        return credit;
    }

    /**
     * Stores any double, including negative values or NaN, without checks.
     */
    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public double getSpotCredit() {
        return spotCredit;
    }

    public void setSpotCredit(double spotCredit) {
        this.spotCredit = spotCredit;
    }

    public String getAvailabilityZone() {
        return availabilityZone;
    }

    public void setAvailabilityZone(String availabilityZone) {
        this.availabilityZone = availabilityZone;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getFpga() {
        return fpga;
    }

    public void setFpga(String fpga) {
        this.fpga = fpga;
    }

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getToolChain1() {
        return toolChain1;
    }

    public void setToolChain1(String toolChain1) {
        this.toolChain1 = toolChain1;
    }

    public double getToolChain1Credit() {
        return toolChain1Credit;
    }

    public void setToolChain1Credit(double toolChain1Credit) {
        this.toolChain1Credit = toolChain1Credit;
    }

    public String getToolChain2() {
        return toolChain2;
    }

    public void setToolChain2(String toolChain2) {
        this.toolChain2 = toolChain2;
    }

    public double getToolChain2Credit() {
        return toolChain2Credit;
    }

    public void setToolChain2Credit(double toolChain2Credit) {
        this.toolChain2Credit = toolChain2Credit;
    }

    public String getMyExpiryDate() {
        return myExpiryDate;
    }

    public void setMyExpiryDate(String myExpiryDate) {
        this.myExpiryDate = myExpiryDate;
    }

    public double getMyCredit() {
        return myCredit;
    }

    public void setMyCredit(double myCredit) {
        this.myCredit = myCredit;
    }

}
