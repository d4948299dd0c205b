/*
 * Holds a crash report, with app and build details, device details, memory, disk, battery, network
 * state and a stack trace, as one ObsalioEvent subclass. A caller fills it field by field through
 * the setters, since it has no constructor arguments. Each field is written by Gson under its
 * short annotated key, not its Java name. eventCode supplies the fixed crash code to the base
 * class.
 */
package com.obsalio.events;

import com.google.gson.annotations.SerializedName;
import com.obsalio.ObsalioEvent;

import java.util.Date;

public class ObsalioEventCrash extends ObsalioEvent {

    private final static String EVENT_CODE = "n:cr"; //Obsalio Code

    @SerializedName("ea")
    private String appVersion;
    @SerializedName("eb")
    private String model;
    /**
     * The three RAM and disk doubles and totalDisk are primitives, so they can never be null: if
     * their setters are never called they still hold 0.0 and carry that value.
     */
    @SerializedName("ec")
    private double currentRam;
    @SerializedName("ed")
    private double totalRam;
    @SerializedName("fe")
    private double totalDisk;
    @SerializedName("ef")
    private String osVersion;
    @SerializedName("eg")
    private String orientation;
    @SerializedName("eh")
    private String manufacturer;
    @SerializedName("et")
    private String stackTrace;
    @SerializedName("eo")
    private double currentDisk;
    /**
     * The Integer and Boolean fields are boxed, unlike the doubles, so they stay null until set,
     * and a setter may also be handed null to mean unknown.
     */
    @SerializedName("ff")
    private Integer batteryLevel;
    @SerializedName("fg")
    private Boolean rooted;
    @SerializedName("fh")
    private Boolean online ;
    @SerializedName("fx")
    private String name;
    /**
     * The Date is rendered in whatever date format the Gson instance that serializes this event is
     * configured with.
     */
    @SerializedName("fi")
    private Date time;
    @SerializedName("fk")
    private String appBuild;
    @SerializedName("fp")
    private String architecture;
    @SerializedName("fs")
    private String openGlVersion;
    @SerializedName("fo")
    private String resolution;

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setRooted(Boolean rooted) {
        this.rooted = rooted;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public void setOpenGlVersion(String openGlVersion) {
        this.openGlVersion = openGlVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCurrentRam(double currentRam) {
        this.currentRam = currentRam;
    }

    public void setTotalRam(double totalRam) {
        this.totalRam = totalRam;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setCurrentDisk(double currentDisk) {
        this.currentDisk = currentDisk;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setTotalDisk(double totalDisk) {
        this.totalDisk = totalDisk;
    }

    /**
     * Returns the same static constant on every call, so every crash event reports the same code
     * whatever its fields hold.
     */
    @Override
    protected String eventCode() {
        return EVENT_CODE;
    }
}
