package com.renrorix.sysinfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

import com.renrorix.i.Cpu;
import com.renrorix.i.CpuInfo;
import com.renrorix.i.Cpuload;
import com.renrorix.i.Disk;
import com.renrorix.i.Memory;
import com.renrorix.i.Network;
import com.renrorix.i.OS;

/**
 * System information read from the JDK and, on Linux, from /proc and /etc, without native code:
 * it gives real figures on any processor (x86 or Arm) where Sigar's library doesn't load.
 */
public class AlternateSystemInfoSource implements SystemInfoSource {

	private static List<String> lines(String path) {
		try {
			return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	/** The value of the first "name : value" line of /proc/cpuinfo with the name, or null. */
	private static String cpuinfo(String name) {
		for (String line : lines("/proc/cpuinfo")) {
			String[] pair = line.split(":", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(name)) {
				return pair[1].trim();
			}
		}
		return null;
	}

	/** Busy and total ticks of each line of /proc/stat that starts with "cpu" (all cores first). */
	private static List<long[]> ticks() {
		List<long[]> result = new ArrayList<long[]>();
		for (String line : lines("/proc/stat")) {
			if (line.startsWith("cpu")) {
				String[] fields = line.trim().split("\\s+");
				long total = 0;
				for (int i = 1; i < fields.length; i++) {
					total += Long.parseLong(fields[i]);
				}
				long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
				long system = Long.parseLong(fields[3]);
				result.add(new long[] { total - idle, total, Long.parseLong(fields[1]) + Long.parseLong(fields[2]), system });
			}
		}
		return result;
	}

	/** Use of each line of /proc/stat over a fifth of a second, in percent: busy, user, system. */
	private static List<double[]> usage() {
		List<long[]> before = ticks();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		List<long[]> after = ticks();
		List<double[]> result = new ArrayList<double[]>();
		for (int i = 0; i < Math.min(before.size(), after.size()); i++) {
			double total = Math.max(1, after.get(i)[1] - before.get(i)[1]);
			result.add(new double[] { (after.get(i)[0] - before.get(i)[0]) * 100 / total,
					(after.get(i)[2] - before.get(i)[2]) * 100 / total, (after.get(i)[3] - before.get(i)[3]) * 100 / total });
		}
		return result;
	}

	@Override
	public CpuInfo getCpuInfo() {
		CpuInfo info = new CpuInfo();
		info.setVendor(ObjectUtils.firstNonNull(cpuinfo("vendor_id"), cpuinfo("CPU implementer")));
		info.setModel(ObjectUtils.firstNonNull(cpuinfo("model name"), System.getProperty("os.arch")));
		info.setMhz(cpuinfo("cpu MHz"));
		info.setTotalCores(String.valueOf(Runtime.getRuntime().availableProcessors()));
		return info;
	}

	@Override
	public Cpu getCpu() {
		Cpu cpu = new Cpu();
		List<double[]> usage = usage();
		if (usage.isEmpty()) {
			double load = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
					.getSystemCpuLoad();
			cpu.setCombined(String.valueOf(load * 100));
			return cpu;
		}
		cpu.setCombined(String.valueOf(usage.get(0)[0]));
		cpu.setIdle(String.valueOf(100 - usage.get(0)[0]));
		cpu.setUser(String.valueOf(usage.get(0)[1]));
		cpu.setSystem(String.valueOf(usage.get(0)[2]));
		return cpu;
	}

	@Override
	public Memory getMemory() {
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		Memory memory = new Memory();
		memory.setTotalMemory(String.valueOf(os.getTotalPhysicalMemorySize()));
		memory.setFreeMemory(String.valueOf(os.getFreePhysicalMemorySize()));
		memory.setUsedMemory(String.valueOf(os.getTotalPhysicalMemorySize() - os.getFreePhysicalMemorySize()));
		return memory;
	}

	@Override
	public Network getNetwork() {
		Network network = new Network();
		try {
			network.setHostName(InetAddress.getLocalHost().getHostName());
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nic.isUp() || nic.isLoopback()) {
					continue;
				}
				for (InterfaceAddress address : nic.getInterfaceAddresses()) {
					if (address.getAddress() instanceof Inet4Address && network.getIpAddress() == null) {
						int mask = address.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - address.getNetworkPrefixLength());
						network.setIpAddress(address.getAddress().getHostAddress());
						network.setNetworkMask((mask >>> 24) + "." + (mask >> 16 & 255) + "." + (mask >> 8 & 255) + "." + (mask & 255));
						network.setAdapter(nic.getName());
						byte[] mac = nic.getHardwareAddress();
						StringBuilder text = new StringBuilder();
						for (int i = 0; mac != null && i < mac.length; i++) {
							text.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
						}
						network.setMacAddress(text.toString());
					}
				}
			}
			for (String line : lines("/proc/net/route")) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length > 2 && fields[1].equals("00000000")) {
					long hex = Long.parseLong(fields[2], 16);
					network.setGateway((hex & 255) + "." + (hex >> 8 & 255) + "." + (hex >> 16 & 255) + "." + (hex >> 24 & 255));
				}
			}
			for (String line : lines("/etc/resolv.conf")) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length > 1 && fields[0].equals("nameserver")) {
					if (network.getPrimaryDns() == null) {
						network.setPrimaryDns(fields[1]);
					} else if (network.getSecondaryDns() == null) {
						network.setSecondaryDns(fields[1]);
					}
				} else if (fields.length > 1 && (fields[0].equals("domain") || fields[0].equals("search"))) {
					network.setDomainName(fields[1]);
				}
			}
		} catch (Exception e) {
			network.setMessage(e.toString());
		}
		return network;
	}

	@Override
	public OS getOs() {
		OS os = new OS();
		os.setName(System.getProperty("os.name"));
		os.setArch(System.getProperty("os.arch"));
		os.setKernel(System.getProperty("os.version"));
		os.setDescription(System.getProperty("os.name") + " " + System.getProperty("os.version"));
		return os;
	}

	@Override
	public Disk getDisk(String diskPath) {
		File file = new File(diskPath);
		Disk disk = new Disk();
		disk.setPath(diskPath);
		disk.setTotal(String.valueOf(file.getTotalSpace()));
		disk.setFree(String.valueOf(file.getUsableSpace()));
		disk.setUsed(String.valueOf(file.getTotalSpace() - file.getFreeSpace()));
		return disk;
	}

	@Override
	public List<Cpuload> getCpuLoads() {
		List<double[]> usage = usage();
		List<Cpuload> loads = new ArrayList<Cpuload>();
		for (int i = 1; i < usage.size(); i++) {
			Cpuload load = new Cpuload();
			load.setCore(String.valueOf(i - 1));
			load.setCombined(String.valueOf(usage.get(i)[0]));
			loads.add(load);
		}
		return loads;
	}
}
