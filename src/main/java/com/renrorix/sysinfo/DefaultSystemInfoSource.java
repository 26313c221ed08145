package com.renrorix.sysinfo;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetInfo;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.OperatingSystem;
import org.hyperic.sigar.Sigar;

import com.renrorix.i.Cpu;
import com.renrorix.i.CpuInfo;
import com.renrorix.i.Cpuload;
import com.renrorix.i.Disk;
import com.renrorix.i.Memory;
import com.renrorix.i.Network;
import com.renrorix.i.OS;

/**
 * System information read through Sigar. Where Sigar's native library doesn't load, each part
 * carries the failure in its message (AlternateSystemInfoSource reads the same facts without it).
 */
public class DefaultSystemInfoSource implements SystemInfoSource {
	private final Sigar sigar = new Sigar();

	private static String text(Object value) {
		return String.valueOf(value);
	}

	@Override
	public CpuInfo getCpuInfo() {
		CpuInfo info = new CpuInfo();
		try {
			org.hyperic.sigar.CpuInfo cpu = sigar.getCpuInfoList()[0];
			info.setVendor(cpu.getVendor());
			info.setModel(cpu.getModel());
			info.setMhz(text(cpu.getMhz()));
			info.setTotalCores(text(cpu.getTotalCores()));
		} catch (Throwable e) {
			info.setMessage(e.toString());
		}
		return info;
	}

	@Override
	public Cpu getCpu() {
		Cpu cpu = new Cpu();
		try {
			CpuPerc perc = sigar.getCpuPerc();
			cpu.setUser(text(perc.getUser() * 100));
			cpu.setSystem(text(perc.getSys() * 100));
			cpu.setIdle(text(perc.getIdle() * 100));
			cpu.setCombined(text(perc.getCombined() * 100));
		} catch (Throwable e) {
			cpu.setMessage(e.toString());
		}
		return cpu;
	}

	@Override
	public Memory getMemory() {
		Memory memory = new Memory();
		try {
			Mem mem = sigar.getMem();
			memory.setTotalMemory(text(mem.getTotal()));
			memory.setFreeMemory(text(mem.getFree()));
			memory.setUsedMemory(text(mem.getUsed()));
		} catch (Throwable e) {
			memory.setMessage(e.toString());
		}
		return memory;
	}

	@Override
	public Network getNetwork() {
		Network network = new Network();
		try {
			NetInterfaceConfig config = sigar.getNetInterfaceConfig(null);
			NetInfo info = sigar.getNetInfo();
			network.setIpAddress(config.getAddress());
			network.setNetworkMask(config.getNetmask());
			network.setMacAddress(config.getHwaddr());
			network.setAdapter(config.getName());
			network.setGateway(info.getDefaultGateway());
			network.setPrimaryDns(info.getPrimaryDns());
			network.setSecondaryDns(info.getSecondaryDns());
			network.setHostName(info.getHostName());
			network.setDomainName(info.getDomainName());
		} catch (Throwable e) {
			network.setMessage(e.toString());
		}
		return network;
	}

	@Override
	public OS getOs() {
		OS os = new OS();
		try {
			OperatingSystem system = OperatingSystem.getInstance();
			os.setName(system.getName());
			os.setArch(system.getArch());
			os.setKernel(system.getVersion());
			os.setDescription(system.getDescription());
		} catch (Throwable e) {
			os.setMessage(e.toString());
		}
		return os;
	}

	@Override
	public Disk getDisk(String diskPath) {
		Disk disk = new Disk();
		disk.setPath(diskPath);
		try {
			FileSystemUsage usage = sigar.getFileSystemUsage(diskPath);
			disk.setTotal(text(usage.getTotal() * 1024));
			disk.setFree(text(usage.getFree() * 1024));
			disk.setUsed(text(usage.getUsed() * 1024));
		} catch (Throwable e) {
			disk.setMessage(e.toString());
		}
		return disk;
	}

	@Override
	public List<Cpuload> getCpuLoads() {
		List<Cpuload> loads = new ArrayList<Cpuload>();
		try {
			CpuPerc[] percs = sigar.getCpuPercList();
			for (int i = 0; i < percs.length; i++) {
				Cpuload load = new Cpuload();
				load.setCore(text(i));
				load.setCombined(text(percs[i].getCombined() * 100));
				loads.add(load);
			}
		} catch (Throwable e) {
			// no figures without the native library
		}
		return loads;
	}
}
