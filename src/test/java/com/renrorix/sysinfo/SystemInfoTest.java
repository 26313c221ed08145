package com.renrorix.sysinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.renrorix.i.SystemInfo;

public class SystemInfoTest {

	@Test
	public void theCollectorReportsThisMachine() {
		SystemInfoCollector collector = new SystemInfoCollector("/");
		collector.run();
		SystemInfo info = collector.getSystemInfo();
		assertTrue(Integer.parseInt(info.getCpuInfo().getTotalCores()) > 0);
		assertTrue(Long.parseLong(info.getMemory().getTotalMemory()) > 0);
		assertTrue(Long.parseLong(info.getDisk().getTotal()) > 0);
		assertNotNull(info.getOs().getName());
		assertTrue(info.getMultiCpuUtil().size() > 0 || !new java.io.File("/proc/stat").exists());
	}

	@Test
	public void theSigarSourceGivesFiguresOrSaysWhyNot() {
		DefaultSystemInfoSource source = new DefaultSystemInfoSource();
		assertTrue(source.getMemory().getTotalMemory() != null || source.getMemory().getMessage() != null);
		assertTrue(source.getCpuInfo().getTotalCores() != null || source.getCpuInfo().getMessage() != null);
	}
}
