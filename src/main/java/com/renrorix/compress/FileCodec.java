package com.renrorix.compress;

import com.renrorix.error.ValidationException;

public interface FileCodec {

	/**
	 * Uncompress an input File to an output
	 * 
	 * @param inputFile  path of source file
	 * @param outputFile path of target file
	 * @return boolean success
	 * @throws ValidationException
	 */
	boolean decompressFile(String inputFile, String outputFile) throws ValidationException;

	/**
	 * Compress an input file to an output
	 * 
	 * @param inputFile  path of source file
	 * @param outputFile path of target file
	 * @return boolean success
	 * @throws ValidationException
	 */
	boolean compressFile(String inputFile, String outputFile) throws ValidationException;

}
