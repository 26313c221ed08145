package com.renrorix.task;

import java.util.concurrent.Callable;

import com.renrorix.compress.FileCodec;
import com.renrorix.compress.impl.GzipFileCodec;
import com.renrorix.compress.impl.ZipExtractor;
import com.renrorix.compress.impl.ZstdFileCodec;

/**
 * One file of an archive order: compresses the source into the destination, or decompresses it when
 * the mode is "decompress", with the codec that the type names (zip, zstd, else gzip).
 */
public class ArchiveTask implements Callable<Boolean> {
	private final String type;
	private final String mode;
	private final String src;
	private final String dest;

	public ArchiveTask(String type, String mode, String src, String dest) {
		this.type = type;
		this.mode = mode;
		this.src = src;
		this.dest = dest;
	}

	@Override
	public Boolean call() throws Exception {
		FileCodec codec = "zip".equalsIgnoreCase(type) ? new ZipExtractor()
				: "zstd".equalsIgnoreCase(type) ? new ZstdFileCodec() : new GzipFileCodec();
		return "decompress".equalsIgnoreCase(mode) ? codec.decompressFile(src, dest) : codec.compressFile(src, dest);
	}
}
