/*
 * Spring bean that configures log4j from a URL. The URL comes from a setter, from a resource or,
 * if still unset at initialisation, from the JNDI name java:comp/env/url/LoggerConfiguration. On a
 * context started or refreshed event it reloads log4j from that URL. The first such load uses the
 * watching variant when the refresh interval is positive. The immutable flag limits loading to the
 * first handled event, and failures are only logged.
 */
package at.grz.jp.logging;

import at.wsi4j.commons.system.Status;

import java.io.IOException;
import java.net.URL;

import javax.annotation.PostConstruct;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Log4jConfigurer;

public class LoggerConfiguration implements ApplicationListener<ApplicationContextEvent>, InitializingBean {

    private URL configurationLocation;

    /**
     * When true, only the first start or refresh event loads the configuration and later events
     * leave log4j as it is.
     */
    private boolean immutable = false;

    private boolean initialized = false;

    /** log4j's watchdog thread cannot be stopped, so only one is started. */
    private boolean watching = false;

    /**
     * In milliseconds, so the default checks the file once a minute. Zero or a negative value
     * disables watching.
     */
    private long refreshInterval = 60000;

    public URL getConfigurationLocation() {
        return configurationLocation;
    }

    public void setConfigurationLocation(URL configurationLocation) {
        this.configurationLocation = configurationLocation;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public void setRefreshInterval(long interval) {
        this.refreshInterval = interval;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setConfigurationResource(UrlResource resource) {
        try {
            this.configurationLocation = resource.getURL();
        } catch (IOException ex) {
            // On failure the previous location is kept and the error is only printed.
            ex.printStackTrace();
        }
    }

    @PostConstruct
    public void initConfiguration() {
        // JNDI is consulted only when no location was set explicitly. If the lookup fails the
        // location stays null and events later configure nothing.
        if (getConfigurationLocation() == null) {
            try {
                Context context = new InitialContext();
                this.configurationLocation = (URL)context.lookup("java:comp/env/url/LoggerConfiguration");
            } catch (NamingException ex) {
                System.out.println("Logger configuration could not be loaded from JNDI namespace. " + ex.getMessage());
            }

        }
    }

    public void afterPropertiesSet() throws Exception {
        initConfiguration();
    }

    @Override
    public void onApplicationEvent(ApplicationContextEvent event) {
        // Listen for ContextStartedEvent or ContextRefreshedEvent if the configuration shall override the bootstrap
        // logger configuration by spring
        if (event instanceof ContextStartedEvent || event instanceof ContextRefreshedEvent) {
            // Mutable: every start or refresh event reloads. Immutable: only until the first
            // handled event sets initialized.
            if (!immutable || !initialized) {
                try {
                    URL location = getConfigurationLocation();
                    if (location != null) {
                        // Later events, or a non-positive interval, use the plain load without
                        // starting another watchdog.
                        if (refreshInterval > 0 && !watching) {
                            Log4jConfigurer.initLogging(location.toExternalForm(), refreshInterval);
                            watching = true;
                        } else {
                            Log4jConfigurer.initLogging(location.toExternalForm());
                        }
                        Status status = new Status("JPCOR400D", "Initializing logger from location {0}");
                        status.addArgument(location.toExternalForm());
                        Logger.getLogger(LoggerConfiguration.class).info(status);
                    }
                } catch (Exception ex) {
                    // Any failure, including a bad URL, is logged at info level, and log4j keeps
                    // whatever configuration it had.
                    Status status = new Status("JPCOR400D",
                            "Initializing logger from location log4j.xml (configuration could not be loaded {0})");
                    status.addArgument(ex.getMessage());
                    Logger.getLogger(LoggerConfiguration.class).info(status);
                }
                // Set even after a failure, so an immutable configuration is not retried on later
                // events.
                initialized = true;
            }
        }
    }

}
