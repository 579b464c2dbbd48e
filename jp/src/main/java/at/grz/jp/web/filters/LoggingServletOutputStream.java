package at.grz.jp.web.filters;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletOutputStream;

/**
 * Copies every byte to the log writer and to the real output stream.
 */
public class LoggingServletOutputStream extends ServletOutputStream {

	private ServletOutputStream out;
	private Writer log;

	public LoggingServletOutputStream( final Writer logWriter ) {
		log = logWriter;
	}

	@Override
	public void write( final int c ) throws IOException {
		log.write( c );
		// out is null until setOriginalOutputStream has been called.
		out.write( c );
	}

	/**
	 * updates the reference to the (one) original stream, every time the output stream is requested.
	 * @param outputStream the original output stream
	 */
	public void setOriginalOutputStream( ServletOutputStream outputStream ) {
		this.out = outputStream;
	}
}
