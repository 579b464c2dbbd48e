/*
 * Runs DebugFilter in front of a servlet through Spring's mock filter chain and captures its log4j
 * output with an in-memory appender. The servlet reads the request body, then answers through
 * either the writer or the output stream. The tests show that the filter passes non-ASCII UTF-8
 * text through unchanged. They also show that it logs the request and response bodies, at DEBUG
 * normally and at ERROR for a response holding a soapenv:Fault element.
 */
package at.grz.jp.web.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

public class DebugFilterTest {

	private final StringBuilder log = new StringBuilder();
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			// Each event becomes one line of level, space and message, which the contains checks
			// below match.
			log.append(event.getLevel()).append(' ').append(event.getMessage()).append('\n');
		}

		public void close() {}

		public boolean requiresLayout() {
			return false;
		}
	};
	private final Logger logger = Logger.getLogger(DebugFilter.class);

	@Before
	public void captureLog() {
		logger.addAppender(appender);
		// DEBUG on this logger lets the filter's debug lines reach the appender; releaseLog sets
		// the level back to null, so it is inherited again.
		logger.setLevel(Level.DEBUG);
	}

	@After
	public void releaseLog() {
		logger.removeAppender(appender);
		logger.setLevel(null);
	}

	/** Runs the filter before a servlet that reads the request and answers through the writer or the stream. */
	private MockHttpServletResponse post(final boolean stream, final String answer) throws Exception {
		HttpServlet servlet = new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
				StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
				response.setCharacterEncoding("UTF-8");
				if (stream) {
					response.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
				} else {
					response.getWriter().print(answer);
				}
			}
		};
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/echo");
		request.setContent("<echo>hi</echo>".getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new MockFilterChain(servlet, new DebugFilter()).doFilter(request, response);
		return response;
	}

	@Test
	public void writerAnswerReachesTheClientAndBothBodiesAreLogged() throws Exception {
		// The non-ASCII Grüße shows that the answer's UTF-8 bytes pass through the filter's
		// copying intact.
		assertEquals("<answer>Grüße</answer>", post(false, "<answer>Grüße</answer>").getContentAsString());
		assertTrue(log.toString(), log.toString().contains("DEBUG Request: <echo>hi</echo>\nDEBUG Response: <answer>Grüße</answer>\n"));
	}

	@Test
	public void streamAnswerReachesTheClientAndAFaultIsLoggedAtErrorLevel() throws Exception {
		String fault = "<soapenv:Fault>Grüße</soapenv:Fault>";
		assertEquals(fault, post(true, fault).getContentAsString());
		assertTrue(log.toString(), log.toString().contains("ERROR Request: <echo>hi</echo>\nERROR Response: <soapenv:Fault>"));
	}
}
