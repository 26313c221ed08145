package com.renrorix.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.renrorix.StandIn;
import com.renrorix.config.AppConfig;

public class MainFrameTest {

	@Test
	public void theMainWindowListsTheProjectFilesOfTheServer() throws Exception {
		try (StandIn server = new StandIn()) {
			File revision = new File(server.data, "projects/p1/r1");
			revision.mkdirs();
			Files.write(new File(revision, "top.v").toPath(), "module top; endmodule".getBytes());
			Files.write(new File(revision, "top.bit").toPath(), new byte[] { 1, 2 });
			AppConfig.serverUrl = server.url();
			AppConfig.userName = "alice";
			AppConfig.password = "secret";

			MainFrame frame = new MainFrame("p1", "r1", "*.v");
			for (int i = 0; i < 100 && !MainFrame.getRefreshButton(frame).isEnabled(); i++) {
				Thread.sleep(100);
			}
			assertEquals(1, MainFrame.getTable(frame).getRowCount());
			assertEquals("top.v", MainFrame.getTable(frame).getModel().getValueAt(0, 1).toString().replace("r1", ""));
			MainFrame.getFrame(frame).dispose();
		}
	}
}
