package com.renrorix.sysinfo;

import com.renrorix.config.AppConfig;
import com.renrorix.license.CloudDetector;
import com.renrorix.i.Cloud;
import com.renrorix.i.Cpu;
import com.renrorix.i.CpuInfo;
import com.renrorix.i.Cpuload;
import com.renrorix.i.Disk;
import com.renrorix.i.Memory;
import com.renrorix.i.Network;
import com.renrorix.i.OS;
import com.renrorix.i.SystemInfo;
import com.renrorix.io.Environment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoCollector extends Thread {
	
	private static Logger log;
	
	private SystemInfo systemInfo = null;
	private String diskPath;
	private static boolean enabled;
	private static final String[] strings;

	// Decodes the class's string table at load time
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0004';
		int position = -1;
		setEnabled(true);
		outer: while (true) {
			int key = 61;
			position++;
			String part = encoded.substring(Math.min(position, encoded.length()), Math.min(position + partLength, encoded.length()));
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (mode) {
						case 0:
							decoded[count++] = value;
							if ((position += partLength) < encodedLength) {
								partLength = encoded.charAt(position);
								break;
							}
							strings = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((position += partLength) < encodedLength) {
								partLength = encoded.charAt(position);
								continue outer;
							}
							encoded = "";
							encodedLength = "".length();
							partLength = '\r';
							position = -1;
							break;
						}
						key = 20;
						position++;
						part = encoded.substring(Math.min(position, encoded.length()), Math.min(position + partLength, encoded.length()));
						mode = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 171;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 186;
						break;
					default:
						mask = 87;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
			}
		}
	}
	
	public SystemInfoCollector(String diskPath) {
		log = LoggerFactory.getLogger(getClass());
		
		this.diskPath = diskPath;
		systemInfo = new SystemInfo();
		
		if (com.renrorix.jobs.ReportSender.getInstances() == null) {
			enabled = !enabled;
		}
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	@Override
	public void run() {
		try {
			SystemInfoSource source = null;
			if (AppConfig.sysInfoProvider.equalsIgnoreCase(strings[2]))
				source = new AlternateSystemInfoSource();
			else if (AppConfig.sysInfoProvider.equalsIgnoreCase(strings[0]))
				source = new DefaultSystemInfoSource();
			else if (Environment.isDefaultPlatform(AppConfig.platform))
				source = new DefaultSystemInfoSource();
			else
				source = new AlternateSystemInfoSource();

			CpuInfo cpuInfo = source.getCpuInfo();
			Cpu cpu = source.getCpu();
			Memory memory = source.getMemory();
			Network network = source.getNetwork();
			OS os = source.getOs();
			Disk disk = source.getDisk(diskPath);
	    	List<Cpuload> multiCpuUtil = source.getCpuLoads();
	    	
	    	systemInfo.setCpuInfo(cpuInfo);
	    	systemInfo.setCpu(cpu);
	    	systemInfo.setMemory(memory);
	    	systemInfo.setNetwork(network);
	    	systemInfo.setLoad(null);
			systemInfo.setOs(os);
	    	systemInfo.setDisk(disk);
	    	systemInfo.setMultiCpuUtil(multiCpuUtil);
	    	systemInfo.setMessage(strings[1]);
			systemInfo.setBuiltOn(AppConfig.builtOn);
			systemInfo.setJarVersion(AppConfig.jarVersion);
	        if (StringUtils.isNotBlank(AppConfig.cloudSetting)) {
	        	Cloud cloud = new CloudDetector().detectCloud();
	            systemInfo.setCloud(cloud);
	        }
		} catch (Exception e) {
			log.error(strings[4], e.getMessage(), e);
			systemInfo.setMessage(strings[3] + ExceptionUtils.getStackTrace(e));
		}
	}
	
    public static void setEnabled(boolean state) {
        enabled = state;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
	
}
