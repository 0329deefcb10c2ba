package com.talrovel.accuroam.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * Reads to end of stream in 1024-byte chunks and then closes the stream; if a read throws, the
	 * stream stays open. An empty stream yields an empty array.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		// we need to know how may bytes were read to write them to the
		// byteBuffer
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
			if (len == -1) {
				break;
			}
		}

		inputStream.close();

		// and then we can return your byte array.
		return byteBuffer.toByteArray();
	}

}
