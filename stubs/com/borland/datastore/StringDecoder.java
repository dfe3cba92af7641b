// Stand-in for the database engine (com.borland.datastore), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Collects the UTF-8 bytes of a large text value fed in chunks */
public class StringDecoder {
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void feed(byte[] b, int off, int len) {
		bytes.write(b, off, len);
	}

	public String getDecodedString() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	public void initDecoder() {
		bytes.reset();
	}
}
