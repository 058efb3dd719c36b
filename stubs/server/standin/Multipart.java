package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Part of the backend stand-in: reads a multipart/form-data body (the app's photo uploads). */
class Multipart {
	static void parse(byte[] body, String contentType, BackendStandIn.Req req) {
		String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", ""); // httpmime adds "; charset=..."
		byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, b, 0);
		while (start >= 0) {
			int headStart = start + b.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, b, headStart);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			// Only a quoted name="..." is read here. An unquoted token name, which the parameter
			// syntax of RFC 2183 allows, matches nothing, so the whole header text becomes the
			// name.
			String name = head.replaceFirst("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1"); // not filename="..."
			if (head.contains("filename=")) {
				req.files.put(name, content);
			} else {
				req.form.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
