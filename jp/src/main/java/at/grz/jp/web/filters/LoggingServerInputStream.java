/*
 * Wraps a servlet input stream and copies each byte the caller reads into a buffer; only reading
 * fills it, so it holds just what was consumed.
 */
package at.grz.jp.web.filters;

import java.io.IOException;

import javax.servlet.ServletInputStream;

public class LoggingServerInputStream extends ServletInputStream {

	private ServletInputStream in;
	private StringBuffer buffer = new StringBuffer();

	public LoggingServerInputStream( final ServletInputStream inputStream ) {
		this.in = inputStream;
	}

	@Override
	public int read() throws IOException {
		int chr = in.read();
		if( chr != -1 ) {
			// Each byte becomes one char.
			buffer.append( (char)chr );
		}
		return chr;
	}

	/**
	 * @return accumulated input read so far
	 */
	public String getContent() {
		return buffer.toString();
	}
}
