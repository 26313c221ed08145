package com.renrorix.intime;

import java.util.List;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.i.FpgaImage;
import com.renrorix.i.PayLoad;
import com.renrorix.i.ProjectFileInfo;
import com.renrorix.transfer.BaseJob;

/**
 * Fetches the lists the windows show from the server (serverUrl setting, as userName/password):
 * a project's files (path /files) and the FPGA images (path /images), each answered
 * as a JSON list. Also holds the flow state of the command-line tools, which their checks test for
 * null.
 */
public class Worker {
	private static int[] state = new int[2];
	private static final int[] workerIds = new int[2];

	public static int[] getState() {
		return state;
	}

	public static void setState(int[] value) {
		state = value;
	}

	public static int[] getWorkerIds() {
		return workerIds;
	}

	public static String fetchProjectFiles(String projectName, String revision, String fileFilter) {
		PayLoad payLoad = new PayLoad();
		payLoad.setProject(projectName);
		payLoad.setRevisionName(revision);
		payLoad.setFilter(fileFilter);
		return request("/files", payLoad);
	}

	public static String fetchImages(PayLoad payLoad, String title) {
		return request("/images", payLoad);
	}

	private static String request(String path, PayLoad payLoad) {
		return new BaseJob(path, AppConfig.userName, AppConfig.password, payLoad, null)
				.execute(AppConfig.serverUrl, 0, 0, 0);
	}

	public static List<ProjectFileInfo> parseProjectFiles(String json) {
		return new Gson().fromJson(json, new ProjectFileInfoListToken().getType());
	}

	public static List<FpgaImage> parseImages(String json) {
		return new Gson().fromJson(json, new FpgaImageListToken().getType());
	}
}
