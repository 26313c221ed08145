/*
 * Holds one job message as a flat set of String properties, each reached only through its own
 * getter and setter with no parsing, defaulting or checks, so every value, including
 * numeric-looking ones such as limits, times and ids, stays exactly the text or null it was given.
 * A static boolean flag, separate from any instance, is set to true by the class's static
 * initializer when the class is first initialized. After that it changes only through
 * setInitialized.
 */
package com.renrorix.i;

public class PayLoad {
    // job payload
    private String toolchains;
    private String revisions;
    private String jobId;
    private String clientId;
    private String designId;
    private String flowId;
    private String status;
    /**
     * maxtime, serverlimit and numConcurrentJobLimit are held as text, so any caller that needs a
     * number must parse it itself, and null comes back when nothing was set.
     */
    private String maxtime;
    private String serverlimit;
    private String systemInfo;
    private String softwareVersion;
    private String javaVersion;
    private String parentJobId;
    private String userId;
    private String numConcurrentJobLimit;
    private String autoassign;
    private String fileName;
    private String tmpFileName;

    /**
     * Read and written through getTimeStamp and setTimeStamp, so a bean-style tool that goes by
     * the accessors sees the property timeStamp, while one that goes by fields sees timestamp. The
     * same case mismatch holds for autoassign, serverlimit, maxtime, toolchains and
     * AgentlogLocation.
     */
    private String timestamp;
    private String revisionStates;
    private String agentArgs;
    private String logVerbosity;
    private String pid;
    /**
     * Separate from remote_job_id below: setting one leaves the other unchanged, so code reading a
     * remote job id must use the same accessor pair the writer used.
     */
    private String remoteJobID;

    private String checkAgentToolchain;
    private String AgentlogLocation;
    private String revisionName;
    private String revisionWorkingPath;
    private String lastDownload;

    private String cleanJob;
    private String jobType;
    private String action;
    private String filter;
    private String dbVersion;
    /**
     * Accessed through getRemote_job_id and setRemote_job_id, whose underscores carry over into
     * the bean property name, unlike the camel-case remoteJobID.
     */
    private String remote_job_id;
    private String jobKey;
    private String target;
    private String serverType;
    private String offPeak;
    private String loginId;

    private String cloudId;
    private String cloudType;
    private String gridType;
    private String gridId;
    private String project;
    private String size;
    private String publicKey;

    /**
     * Kept like every other field, with no link to action or filter; the class itself never reads
     * it.
     */
    private String value;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRemoteJobID() {
        return remoteJobID;
    }

    public void setRemoteJobID(String remoteJobID) {
        this.remoteJobID = remoteJobID;
    }


    /**
     * Stores the verbosity text as given; no level range is checked here, so an out-of-range or
     * empty value passes through unchanged.
     */
    public void setLogVerbosity(String logVerbosity) {
        this.logVerbosity = logVerbosity;
    }

    public String getLogVerbosity() {
        return logVerbosity;
    }

    public void setAgentArgs(String agentArgs) {
        this.agentArgs = agentArgs;
    }

    public String getAgentArgs() {
        return agentArgs;
    }

    public void setRevisionStates(String revisionStates) {
        this.revisionStates = revisionStates;
    }

    public String getRevisionStates() {
        return revisionStates;
    }

    public void setTimeStamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimeStamp() {
        return timestamp;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTmpFileName() {
        return tmpFileName;
    }

    public void setTmpFileName(String tmpFileName) {
        this.tmpFileName = tmpFileName;
    }

    public void setAutoAssign(String autoassign) {
        this.autoassign = autoassign;
    }

    public String getAutoAssign() {
        return autoassign;
    }

    /**
     * Stores the limit as text, so callers compare or parse it themselves, and a value such as 4
     * arrives as a string rather than an int.
     */
    public void setNumConcurrentJobLimit(String numConcurrentJobLimit) {
        this.numConcurrentJobLimit = numConcurrentJobLimit;
    }

    public String getNumConcurrentJobLimit() {
        return numConcurrentJobLimit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setParentJobId(String parentJobId) {
        this.parentJobId = parentJobId;
    }

    public String getParentJobId() {
        return parentJobId;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public void setServerLimit(String serverlimit) {
        this.serverlimit = serverlimit;
    }

    public String getServerLimit() {
        return serverlimit;
    }

    public void setMaxTime(String maxtime) {
        this.maxtime = maxtime;
    }

    public String getMaxTime() {
        return maxtime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setRevisions(String revisions) {
        this.revisions = revisions;
    }

    public String getRevisions() {
        return revisions;
    }

    public void setToolChains(String toolchains) {
        this.toolchains = toolchains;
    }

    public String getToolChains() {
        return toolchains;
    }

    public String getCheckAgentToolchain() {
        return checkAgentToolchain;
    }

    public void setCheckAgentToolchain(String checkAgentToolchain) {
        this.checkAgentToolchain = checkAgentToolchain;
    }

    public String getAgentlogLocation() {
        return AgentlogLocation;
    }

    /**
     * The this. prefix matters here because the parameter agentlogLocation and the field
     * AgentlogLocation differ only in case, and Java names are case sensitive.
     */
    public void setAgentlogLocation(String agentlogLocation) {
        this.AgentlogLocation = agentlogLocation;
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

    public String getLastDownload() {
        return lastDownload;
    }

    public void setLastDownload(String lastDownload) {
        this.lastDownload = lastDownload;
    }

    public String getCleanJob() {
        return cleanJob;
    }

    public void setCleanJob(String cleanJob) {
        this.cleanJob = cleanJob;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getRemote_job_id() {
        return remote_job_id;
    }

    public void setRemote_job_id(String remote_job_id) {
        this.remote_job_id = remote_job_id;
    }

    public String getJobKey() {
        return jobKey;
    }

    public void setJobKey(String jobKey) {
        this.jobKey = jobKey;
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

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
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

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getGridType() {
        return gridType;
    }

    public void setGridType(String gridType) {
        this.gridType = gridType;
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    /**
     * Static, so one value is shared by every PayLoad instance, and it holds the default false
     * until the static block below runs.
     */
    private static boolean initialized;

    static {
        // When the class is first initialized the flag still holds its default false, so
        // isUninitialized returns true and the flag becomes true. Class initialization happens
        // once per class loader, so this branch runs once.
        if (isUninitialized()) {
            setInitialized(true);
        }
    }

    /**
     * Public, so any caller can reset the flag to false after class setup, and the static block
     * does not run again to restore it.
     */
    public static void setInitialized(boolean initialized) {
        PayLoad.initialized = initialized;
    }

    public static boolean isInitialized() {
        return PayLoad.initialized;
    }

    /**
     * Simply the negation of isInitialized, read from the same static field.
     */
    public static boolean isUninitialized() {
        return !isInitialized();
    }

}
