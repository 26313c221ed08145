/*
 * Bundles nested objects of types OS, CpuInfo, Cpu, Memory, Network, Load, Disk and Cloud, a list
 * of Cpuload entries, and three text fields into one holder. Each is set and read through its own
 * accessor, with no checks or derived values, and every field is null until its setter is called.
 */
package com.renrorix.i;

import java.util.List;

public class SystemInfo {
    // operation system information
    private OS os;
    // CPU information
    private CpuInfo cpuInfo;
    // cpu utilization
    private Cpu cpu;
    // memory information
    private Memory memory;
    // network information
    private Network network;
    // system load
    private Load load;
    private  Disk disk;

    /**
     * message, jarVersion and builtOn are free text kept exactly as given; nothing here parses or
     * formats them.
     */
    private String message;
    private  String jarVersion;
    private  String builtOn;
    private Cloud cloud;

    /**
     * setMultiCpuUtil stores the caller's list reference and getMultiCpuUtil returns that same
     * reference, so changes made through either side show up in this object.
     */
    private List<Cpuload> multiCpuUtil;


    public void setJarVersion(String jarVersion){
        this.jarVersion = jarVersion;
    }

    public String getJarVersion(){
        return this.jarVersion;
    }

    public void setBuiltOn(String builtOn){
        this.builtOn = builtOn;
    }
    public String getBuiltOn(){
        return this.builtOn;
    }

    public void setMessage(String message){
        this.message = message;
    }
    public String  getMessage(){
        return this.message;
    }

    public void setDisk(Disk disk){
        this.disk = disk;
    }
    public Disk getDisk(){
        return this.disk;
    }


    public void setOs(OS os) {
        this.os = os;
    }

    public OS getOs() {
        return os;
    }

    public void setLoad(Load load){
        this.load = load;
    }

    public Load getLoad() {
        return load;
    }

    public void setCpuInfo(CpuInfo cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public CpuInfo getCpuInfo() {
        return cpuInfo;
    }

    public void setCpu(Cpu cpu) {
        this.cpu = cpu;
    }

    public Cpu getCpu() {
        return cpu;
    }

    public void setMemory(Memory memory) {
        this.memory = memory;
    }

    public Memory getMemory() {
        return memory;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }

    public Cloud getCloud() {
        return cloud;
    }

    public void setCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    public List<Cpuload> getMultiCpuUtil() {
        return multiCpuUtil;
    }

    public void setMultiCpuUtil(List<Cpuload> multiCpuUtil){
        this.multiCpuUtil = multiCpuUtil;
    }
}
