package com.renrorix.compress.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import com.renrorix.compress.ByteCodec;

public class DeflateByteCodec implements ByteCodec {

	@Override
	public byte[] compress(byte[] input) throws IOException {
		Deflater deflate = new Deflater();
		String[] table = GzipFileCodec.getStringTable();
		deflate.setInput(input);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
		deflate.finish();
		byte[] buffer = new byte[1024];
		while (!deflate.finished()) {
			int count = deflate.deflate(buffer);
			outputStream.write(buffer, 0, count);
			if (table != null) {
				break;
			}
		}

		outputStream.close();
		return outputStream.toByteArray();
	}

	@Override
	public byte[] decompress(byte[] input) throws IOException, DataFormatException {
		Inflater inflater = new Inflater();
		String[] table = GzipFileCodec.getStringTable();
		inflater.setInput(input);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(input.length);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			outputStream.write(buffer, 0, count);
			if (table != null) {
				break;
			}
		}

		outputStream.close();
		return outputStream.toByteArray();
	}

}
