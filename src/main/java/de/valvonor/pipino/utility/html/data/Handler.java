package de.valvonor.pipino.utility.html.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stream handler for {@code data:} URLs (e.g. images embedded in html text). It is found by the
 * {@code java.protocol.handler.pkgs} convention once {@link #install()} has run.
 */
public class Handler extends URLStreamHandler {

	/**
	 * Registers the parent package of this handler as a protocol handler package.
	 */
	public static void install() {
		String pkg = Handler.class.getPackage().getName();
		pkg = pkg.substring(0, pkg.lastIndexOf('.'));
		String pkgs = System.getProperty("java.protocol.handler.pkgs");
		if (pkgs == null || pkgs.isEmpty()) {
			System.setProperty("java.protocol.handler.pkgs", pkg);
		} else if (!pkgs.contains(pkg)) {
			System.setProperty("java.protocol.handler.pkgs", pkgs + "|" + pkg);
		}
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URLConnection(url) {

			private byte[] content;

			private String type;

			@Override
			public void connect() throws IOException {
				if (content != null) {
					return;
				}
				// data:[<mediatype>][;base64],<data>
				String spec = url.toString().substring("data:".length());
				int comma = spec.indexOf(',');
				if (comma < 0) {
					throw new IOException("Malformed data URL: " + url);
				}
				String header = spec.substring(0, comma);
				String data = spec.substring(comma + 1);
				boolean base64 = header.endsWith(";base64");
				if (base64) {
					header = header.substring(0, header.length() - ";base64".length());
				}
				type = header.isEmpty() ? "text/plain;charset=US-ASCII" : header;
				try {
					// percent escapes are resolved byte by byte; a '+' stays a '+'
					content = URLDecoder.decode(data.replace("+", "%2B"), StandardCharsets.ISO_8859_1)
							.getBytes(StandardCharsets.ISO_8859_1);
					if (base64) {
						content = Base64.getMimeDecoder().decode(content);
					}
				} catch (IllegalArgumentException e) {
					throw new IOException("Malformed data URL: " + url, e);
				}
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				connect();
				return new ByteArrayInputStream(content);
			}

			@Override
			public String getContentType() {
				try {
					connect();
				} catch (IOException e) {
					return null;
				}
				return type;
			}
		};
	}
}
