package com.renrorix;

import java.io.File;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts stubs/StandInServer.java on a free port with a data folder of its own. */
public class StandIn implements AutoCloseable {
	public final int port;
	public final File data;
	private final Process process;

	public StandIn(String... extra) throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		data = Files.createTempDirectory("standin").toFile();
		Files.write(new File(data, "users.properties").toPath(), "alice=secret\n".getBytes(StandardCharsets.UTF_8));
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList(System.getProperty("java.home")
				+ "/bin/java", "-cp", System.getProperty("java.class.path"), "stubs/StandInServer.java", String.valueOf(port), data.getPath()));
		command.addAll(java.util.Arrays.asList(extra));
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(data, "server.log")).start();
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in server did not start");
	}

	public String url() {
		return "http://127.0.0.1:" + port;
	}

	@Override
	public void close() {
		process.destroy();
	}
}
