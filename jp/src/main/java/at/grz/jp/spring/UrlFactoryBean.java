/*
 * Builds a Spring URL resource from a base URL plus a suffix; the URL is joined in a static helper
 * because it must exist before the superclass constructor runs.
 */
package at.grz.jp.spring;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.springframework.core.io.UrlResource;

public class UrlFactoryBean extends UrlResource {

	private static final Logger LOGGER = Logger.getLogger( UrlFactoryBean.class );

	public UrlFactoryBean( final URL urlPrefix, final String suffix ) {
		super( buildUrl( urlPrefix, suffix ) );
	}

	private static URL buildUrl( final URL urlPrefix, final String suffix ) {
		try {
			final String urlPath = urlPrefix.toString();
			if( LOGGER.isDebugEnabled() ) {
				LOGGER.debug( "urlPath: <" + urlPath + "> suffix: <" + suffix + ">" );
			}
			return new URL( urlPath + ( urlPath.endsWith( "/" ) ? "" : "/" ) + suffix );
		}
		catch( MalformedURLException ex ) {
			ex.printStackTrace();
			return null;
		}
	}
}
