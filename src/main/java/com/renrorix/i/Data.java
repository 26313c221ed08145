/*
 * Holds one job request's parameters as plain mutable fields, each with its own getter and setter,
 * and also carries a class-wide integer state. All values, counts, limits and times included, are
 * kept as strings. Nothing is parsed, checked or defaulted, so an unset field reads back as null,
 * and lists are stored by reference exactly as given. The static state is zero when the class
 * loads, and the static block only overwrites a non-zero value. checkCode turns that state into 19
 * while it is zero and into 0 once setInitState has stored any other value.
 */
package com.renrorix.i;

import java.util.List;

public class Data {
	private String flowId;
	/**
	 * List of ToolChains entries, read and written through getToolChains and setToolChains. The
	 * reference passed in is stored as is, so later changes the caller makes to the list show
	 * through the getter.
	 */
	private List<ToolChains> toolchains;
	private String jobId;
	private String designId;
	private String src;
	private String dest;
	/**
	 * Limits and times here are plain text that this class never parses or range-checks, so
	 * callers converting them to numbers must handle null and non-numeric values.
	 */
	private String serverlimit;
	private String maxtime;
	/**
	 * Revisions are held as a list of strings, stored as the given reference; a null or empty list
	 * is accepted unchanged.
	 */
	private List<String> revisions;
	private String intimeversion;
	private String parentJobId;
	private String numConcurrentJobLimit;
	private String autoassign;
	/**
	 * Reached through setTimeStamp and getTimeStamp, so the accessor names carry a capital S that
	 * the field name lacks. The same split holds for autoassign, intimeversion, serverlimit and
	 * maxtime.
	 */
	private String timestamp;
	private List<RevisionStates> revisionStates;
    /**
     * Name-value pairs kept as the caller's own list, with no copy or null check in setAgentArgs.
     */
    private List<NameValuePairs> agentArgs; 
    private String logVerbosity;
    private String pid;
    /**
     * Separate from remote_job_id below: each has its own accessors, and setting one leaves the
     * other unchanged.
     */
    private String remoteJobID;
    private String checkAgentToolchain;
    private String AgentlogLocation;
    private String revisionName;
    private String revisionWorkingPath;
    private String userId;
    private String lastDownload;
    private String cleanJob;
    
    /**
     * Fields from jobType down are set independently of the earlier job fields, and nothing here
     * ties them together or requires any of them to be set.
     */
    private String jobType;
    private String action;
    private String value;
    private String filter;
    private String remote_job_id;
    private String target;
    private String serverType;
    private String offPeak;
    private String project;
    private String size;
    private String family;
    
    public String getFilter() {
		return this.filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public String getDesignId() {
		return this.designId;
	}
	public void setDesignId(String designId) {
		this.designId = designId;
	}
	public String getAction() {
		return this.action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getValue() {
		return this.value;
	}
	public void setValue(String value) {
		this.value = value;
	}
  	public String getJobType() {
		return this.jobType;
	}
	public void setJobType(String jobType) {
		this.jobType = jobType;
	} 
  	public void setLogVerbosity(String logVerbosity) {
		this.logVerbosity = logVerbosity;
	}
	public String getLogVerbosity() {
		return this.logVerbosity;
	}
	public void setAgentArgs(List<NameValuePairs> value) {
		this.agentArgs = value;
	}
	public List<NameValuePairs> getAgentArgs() {
		return this.agentArgs;
	}
	public void setRevisionStates(List<RevisionStates> value) {
		this.revisionStates = value;
	}
	public List<RevisionStates> getRevisionStates() {
		return this.revisionStates;
	}
	public void setTimeStamp(String timeStamp) {
		this.timestamp = timeStamp;
	}
	public String getTimeStamp() {
		return this.timestamp;
	}
	public void setAutoAssign(String autoAssign) {
		this.autoassign = autoAssign;
	}
	public String getAutoAssign() {
		return this.autoassign;
	}
	public void setNumConcurrentJobLimit(String number) {
		this.numConcurrentJobLimit = number;
	}
	public String getNumConcurrentJobLimit() {
		return this.numConcurrentJobLimit;
	}
	public void setParentJobId(String parentJobId) {
		this.parentJobId = parentJobId;
	}
	public String getParentJobId() {
		return this.parentJobId;
	}
	public void setInTimeVersion(String inTimeVersion) {
		this.intimeversion = inTimeVersion;
	}
	public String getInTimeVersion() {
		return this.intimeversion;
	}
	public void setRevisions(List<String> revisions) {
		this.revisions = revisions;
	}
	public List<String> getRevisions() {
		return this.revisions;
	}
	public void setMaxTime(String maxTime) {
		this.maxtime = maxTime;
	}
	public String getMaxTime() {
		return this.maxtime;
	}
	public void setServerLimit(String serverLimit) {
		this.serverlimit = serverLimit;
	}
	public String getServerLimit() {
		return this.serverlimit;
	}
	public void setToolChains(List<ToolChains> toolchains) {
		this.toolchains = toolchains;
	}
	public List<ToolChains> getToolChains() {
		return this.toolchains;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public String getDest() {
		return this.dest;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getSrc() {
		return this.src;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getJobId() {
		return this.jobId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public String getFlowId() {
		return this.flowId;
	}
    public String getPid() {
        return pid;
    }
    public void setPid(String string) {
        this.pid = string;
    }
    public String getRemoteJobID() {
        return remoteJobID;
    }
    public void setRemoteJobID(String remoteJobID) {
        this.remoteJobID = remoteJobID;
    }
    public String getCheckAgentToolchain() {
        return checkAgentToolchain;
    }
    public void setCheckAgentToolchain(String value) {
        this.checkAgentToolchain = value;
    }
    public String getAgentlogLocation() {
        return AgentlogLocation;
    }
    public void setAgentlogLocation(String AgentlogLocation) {
        this.AgentlogLocation = AgentlogLocation;
    }
    public String getRevisionName() {
        return revisionName;
    }
    public void setRevisionName(String revisionName) {
        this.revisionName = revisionName;
    }
    
    public String getRevisionWorkingPath() {
        return revisionWorkingPath;
    }
    public void setRevisionWorkingPath(String revisionWorkingPath) {
        this.revisionWorkingPath = revisionWorkingPath;
    }
   
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getLastDownload() {
        return lastDownload;
    }
    public void setLastDownload(String str) {
        this.lastDownload=str;
    }
   
    public String getCleanJob() {
        return cleanJob;
    }
    public void setCleanJob(String cleanJob) {
        this.cleanJob=cleanJob;
    }
    public String getRemote_job_id() {
        return remote_job_id;
    }
    public void setRemote_job_id(String remote_job_id) {
        this.remote_job_id = remote_job_id;
    }
    public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
    public String getServerType() {
        return serverType;
    }
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
    public String getOffPeak() {
        return offPeak;
    }
    public void setOffPeak(String offPeak) {
        this.offPeak = offPeak;
    }
    public String getProject() {
        return project;
    }
    public void setProject(String project) {
        this.project = project;
    }
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public String getFamily() {
        return family;
    }
    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * Class-wide state shared by every caller of the static accessors below, separate from any
     * instance; it is zero when the class loads.
     */
    private static int initState;

    // Only replaces a state that is already non-zero
    static {
        if (Data.getInitState() != 0) {
            Data.setInitState(95);
        }
    }

    /**
     * Stores any int without checks, and a later checkCode call reads whatever was stored last.
     */
    public static void setInitState(int i) {
        initState = i;
    }

    public static int getInitState() {
        return initState;
    }
    
	/**
	 * For example, after setInitState(95) this returns 0, and after setInitState(0) it returns 19
	 * again; negative values such as -1 also give 0.
	 */
	public static int checkCode() {
		if (Data.getInitState() == 0) {
			return 19;
		} else {
			return 0;
		}
	}
    
}
