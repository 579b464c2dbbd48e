/*
 * Logs each HTTP request passing through the chain: URL, query string and SOAPAction header at
 * info level, all headers at debug level, then the elapsed time. Request and response are wrapped
 * so what downstream code reads and writes is copied into strings. Both bodies are logged at error
 * level when the response contains a SOAP fault, otherwise only at debug level. Non-HTTP requests
 * pass through untouched.
 */
package at.grz.jp.web.filters;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DebugFilter implements Filter {

	private static final Logger LOGGER = Logger.getLogger( DebugFilter.class );

	@Override
	public void destroy() {}

	@Override
	public void doFilter( final ServletRequest request, final ServletResponse response, final FilterChain chain )
	        throws IOException, ServletException {

		if( request instanceof HttpServletRequest && response instanceof HttpServletResponse ) {
			final HttpServletRequest httprequest = (HttpServletRequest)request;
			final HttpServletResponse httpresponse = (HttpServletResponse)response;

			// expected result is something like this: https://host:[port]/proxy?params&soapaction
			final StringBuilder builder = new StringBuilder();
			builder.append( "RequestURL: " );
			builder.append( httprequest.getRequestURL() );
			final String queryString = httprequest.getQueryString();
			if( queryString != null ) {
				builder.append( "?" );
				builder.append( queryString );
			}

			final String action = httprequest.getHeader( "SOAPAction" );
			if( action != null ) {
				builder.append( " SOAPAction: " );
				builder.append( action );
			}

			LOGGER.info( builder.toString() );

			final Enumeration<String> e = httprequest.getHeaderNames();
			if( e != null ) {
				LOGGER.debug( "Request headers:" );
				while( e.hasMoreElements() ) {
					final String headerName = e.nextElement();
					if( LOGGER.isDebugEnabled() ) {
						LOGGER.debug( " " + headerName + " = " + httprequest.getHeader( headerName ) );
					}
				}
			}

			// The wrappers must be in place before the chain runs; the request body holds only
			// what downstream code actually read through the wrapper, so it is complete only after
			// chain.doFilter returns.
			final StringRequestWrapper requestwrapper = new StringRequestWrapper( httprequest );
			final StringResponseWrapper responseWrapper = new StringResponseWrapper( httpresponse );

			final long start = System.currentTimeMillis();
			chain.doFilter( requestwrapper, responseWrapper );
			final long duration = System.currentTimeMillis() - start;

			// Holds text written through the wrapper's writer and also any bytes written to its
			// output stream, which are copied into the same buffer.
			final String responseString = responseWrapper.toString();

			if( responseString.indexOf( "soapenv:Fault" ) != -1 ) {
				LOGGER.error( "Request: " + requestwrapper.getBody() );
				LOGGER.error( "Response: " + responseString );
			}
			else if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug( "Request: " + requestwrapper.getBody() );
				LOGGER.debug( "Response: " + responseString );
			}

			LOGGER.info( "Duration: " + duration + " ms of request " + builder.toString() );

			// only use the wrapped-response when it was written
			if( responseWrapper.writerUsed ) {
				// Writer output went only into the buffer, so it is sent to the real response
				// here; output stream bytes already reached the client as they were written and
				// are not repeated.
				response.getWriter().print( responseString );
			}
		}
		// else, just send our request along the filterchain
		else {
			chain.doFilter( request, response );
		}
	}

	@Override
	public void init( final FilterConfig config ) throws ServletException {}
}
