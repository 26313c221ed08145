/*
 * Holds one message's fields as strings with paired accessors, covering action, job id, text,
 * code, level, data, server details, versions and system figures. No field is validated or
 * defaulted, so unset values read as null. The class also holds an array of ReportSender slots,
 * shared by all callers through static accessors. That array reference is null when the class
 * loads, so getSlots returns null until some caller passes an array to setSlots.
 */
package com.renrorix.i;

import com.renrorix.jobs.ReportSender;

public class Message {

	private String action;
	private String jobId;
	private String message;
	/**
	 * Kept apart from message; getExtra_message and setExtra_message keep the underscore in their
	 * names.
	 */
	private String extra_message;
	private String code;
	private String level;
	private String data;
	private String serverstatus;
	private String uuid;
	private String serverVersion;
	/**
	 * The count is kept as text, with no parsing or limit check here.
	 */
	private String numConcurrentJobLimit;
	/**
	 * System memory, disk and directory name are plain strings whose accessors keep the
	 * underscored field names.
	 */
	private String system_memory;
	private String system_disk;
	private String system_dir_name;
	private String jarVersion;
	private String builtOn;

	public void setJarVersion(String value) {
		this.jarVersion = value;
	}

	public String getJarVersion() {
		return this.jarVersion;
	}

	public void setBuiltOn(String value) {
		this.builtOn = value;
	}

	public String getBuiltOn() {
		return this.builtOn;
	}

	public void setNumConcurrentJobLimit(String value) {
		this.numConcurrentJobLimit = value;
	}

	public String getNumConcurrentJobLimit() {
		return this.numConcurrentJobLimit;
	}

	public void setServerVersion(String value) {
		this.serverVersion = value;
	}

	public String getServerVersion() {
		return this.serverVersion;
	}

	public void setUuid(String value) {
		this.uuid = value;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setServerStatus(String value) {
		this.serverstatus = value;
	}

	public String getServerStatus() {
		return this.serverstatus;
	}

	public void setData(String value) {
		this.data = value;
	}

	public String getData() {
		return this.data;
	}

	public void setLevel(String value) {
		this.level = value;
	}

	public String getLevel() {
		return this.level;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getCode() {
		return this.code;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setJobId(String value) {
		this.jobId = value;
	}

	public String getJobId() {
		return this.jobId;
	}

	public void setAction(String value) {
		this.action = value;
	}

	public String getAction() {
		return this.action;
	}

	public String getExtra_message() {
		return extra_message;
	}

	public void setExtra_message(String extra_message) {
		this.extra_message = extra_message;
	}

    public String getSystem_memory() {
        return system_memory;
    }

    public void setSystem_memory(String system_memory) {
        this.system_memory = system_memory;
    }

    public String getSystem_disk() {
        return system_disk;
    }

    public void setSystem_disk(String system_disk) {
        this.system_disk = system_disk;
    }

    public String getSystem_dir_name() {
        return system_dir_name;
    }

    public void setSystem_dir_name(String system_dir_name) {
        this.system_dir_name = system_dir_name;
    }

    /**
     * Static, so one array is shared by every Message instance and every caller. setSlots stores
     * the reference it is given, so later changes to the array's elements show through getSlots.
     */
    private static ReportSender[] slots;

    // Only replaces an array that is already set
    static {
        if (getSlots() != null) {
            setSlots(new ReportSender[3]);
        }
    }

    public static void setSlots(ReportSender[] slots) {
        Message.slots = slots;
    }

    public static ReportSender[] getSlots() {
        return slots;
    }
	
}
