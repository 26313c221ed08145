package com.renrorix.compress;

import java.io.IOException;
import java.util.zip.DataFormatException;

public interface ByteCodec {

	/**
	 * compress the byte value of a file
	 * 
	 * @param fileBytes bytes to compress
	 * @return byte[]
	 * @throws IOException
	 */
	byte[] compress(byte[] fileBytes) throws IOException;

	/**
	 * uncompress the byte value of a file
	 * 
	 * @param fileBytes bytes to uncompress
	 * @return byte[]
	 * @throws IOException
	 * @throws DataFormatException
	 */
	byte[] decompress(byte[] fileBytes) throws IOException, DataFormatException;
}
