/*
 * Request wrapper whose input stream records what downstream code reads, exposing that record as
 * the request body text.
 */
package at.grz.jp.web.filters;

import java.io.IOException;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class StringRequestWrapper extends HttpServletRequestWrapper {

	private LoggingServerInputStream in;

	public StringRequestWrapper( final HttpServletRequest request ) throws IOException {
		super( request );
		in = new LoggingServerInputStream( request.getInputStream() );
	}

	@Override
	public ServletInputStream getInputStream() {
		return in;
	}

	/**
	 * retrieves the input (payload) in textform.
	 * @return textual payload of the request.
	 */
	public String getBody() {
		// Returns only the bytes read so far; before anyone reads the input it is empty.
		return in.getContent();
	}
}
