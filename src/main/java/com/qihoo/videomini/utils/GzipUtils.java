/*
 * Reads an HTTP response body fully into a string, unzipping it first when its Content-Encoding
 * names gzip.
 */
package com.qihoo.videomini.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class GzipUtils {
	/** The response body as text, unzipped when the server sent it gzip-encoded. */
	public static String getJsonStringFromGZIP(HttpResponse response) throws IOException {
		InputStream in = response.getEntity().getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// With no such header, the body is read as it came.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Always decoded as UTF-8, whatever charset the response names, and trimmed of
			// surrounding whitespace.
			return out.toString("UTF-8").trim();
		} finally {
			// Runs even when reading fails; closing the outer stream also closes the entity's
			// stream.
			in.close();
		}
	}
}
