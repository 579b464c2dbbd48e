/*
 * Checks that LoggerConfiguration, created from beans.xml, sets log4j levels from its location on
 * startup, ignores a new location on restart while immutable, and applies it once immutable is
 * false.
 */
package at.grz.jp.logging;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LoggerConfigurationTest {

    @Test
    public void refreshConfiguresLog4jFromTheLocationAndImmutableKeepsTheFirstSetUp() {
        Logger logger = Logger.getLogger("jp.configured");
        // Clearing the level first makes the DEBUG below come from the configuration and not from
        // an earlier test.
        logger.setLevel(null);
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("at/grz/jp/spring/beans.xml");
        assertEquals(Level.DEBUG, logger.getLevel());

        LoggerConfiguration configuration = context.getBean(LoggerConfiguration.class);
        configuration.setConfigurationLocation(getClass().getResource("second.properties"));
        context.start();
        assertEquals(Level.DEBUG, logger.getLevel());

        configuration.setImmutable(false);
        context.start();
        assertEquals(Level.WARN, logger.getLevel());
        context.close();
    }
}
