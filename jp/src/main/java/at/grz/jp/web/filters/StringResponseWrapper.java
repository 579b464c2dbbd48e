/*
 * Response wrapper that captures all output in one StringWriter: writer output stays there only,
 * while output stream bytes go both to that buffer and to the real response.
 */
package at.grz.jp.web.filters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class StringResponseWrapper extends HttpServletResponseWrapper {

	StringWriter writer = new StringWriter();
	LoggingServletOutputStream out;
	/**
	 * Set once the writer is requested; the filter then copies the buffer to the real response.
	 */
	boolean writerUsed = false;

	public StringResponseWrapper( final HttpServletResponse response ) throws IOException {
		super( response );
		out = new LoggingServletOutputStream( writer );
	}

	@Override
	public PrintWriter getWriter() {
		writerUsed = true;
		return new PrintWriter( writer );
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		out.setOriginalOutputStream( getResponse().getOutputStream() );
		return out;
	}

	@Override
	public String toString() {
		return writer.toString();
	}
}
