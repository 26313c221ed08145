/*
 * Contract for a provider of host metrics; SystemInfoCollector picks one implementation by
 * configuration and platform, then calls each getter once to fill a SystemInfo.
 */
package com.renrorix.sysinfo;

import com.renrorix.i.Cpu;
import com.renrorix.i.CpuInfo;
import com.renrorix.i.Cpuload;
import com.renrorix.i.Disk;
import com.renrorix.i.Memory;
import com.renrorix.i.Network;
import com.renrorix.i.OS;

import java.util.List;

public interface SystemInfoSource {

	CpuInfo getCpuInfo();

	Cpu getCpu();

	Memory getMemory();

	Network getNetwork();

	OS getOs();

	Disk getDisk(String diskPath);

	List<Cpuload> getCpuLoads();

}
