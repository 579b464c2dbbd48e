package at.grz.jp.core;

import org.apache.log4j.Logger;

/**
 * This class provides global access to the most important JP core components.
 */
public class Platform {
    private static final Logger logger = Logger.getLogger(Platform.class);

    private static Platform instance;
    /**
     * One value per thread; a thread that never activated a context gets null.
     */
    private ThreadLocal<ServiceContext> serviceContext;

    /**
     * Protected constructor.
     */
    protected Platform() {
        serviceContext = new ThreadLocal<ServiceContext>();
    }

    /**
     * @return the singleton instance.
     */
    public static synchronized Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }

        return instance;
    }

    /**
     * @return the service context of the current thread.
     */
    public ServiceContext getServiceContext() {
        if (logger.isDebugEnabled()) {
            logger.debug("get service context [" + Thread.currentThread().getName() + "]");
        }

        return serviceContext.get();
    }

    /**
     * Activates the current service context for the current thread.
     * The instance should be only called during initialization process. Otherwise
     * it may lead to inconsistent results.
     * @param serviceContext the service context.
     * @thread.not-safe
     */
    public void activateServiceContext(ServiceContext serviceContext) {
        if (logger.isDebugEnabled()) {
            logger.debug(
                "activate service context [" + Thread.currentThread().getName() + "] <" + serviceContext + ">");
        }

        // Overwrites any earlier context of this thread; on pooled threads it stays set until
        // overwritten.
        this.serviceContext.set(serviceContext);
    }

}
