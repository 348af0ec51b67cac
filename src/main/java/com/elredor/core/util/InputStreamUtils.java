package com.elredor.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

	/**
	 * Reads the stream to its end; the caller keeps closing it.
	 */
	public static byte[] loadDataFromInputStream(InputStream inputStream) throws IOException {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The stream is read in 4096-byte chunks. An empty stream gives an empty array.
		byte[] buffer = new byte[4096];
		int count;
		while ((count = inputStream.read(buffer)) != -1)
			outputStream.write(buffer, 0, count);

		return outputStream.toByteArray();
	}
}
