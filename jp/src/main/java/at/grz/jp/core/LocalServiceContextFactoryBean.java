package at.grz.jp.core;

import at.wsi4j.commons.system.Status;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;

/**
 * This factory bean creates and activates a service context for the current thread.
 */
public class LocalServiceContextFactoryBean implements FactoryBean<ServiceContext> {
    private static final Logger LOGGER = Logger.getLogger(LocalServiceContextFactoryBean.class);

    private SecurityContext securityContext;
    private String applicationIdentifier;
    private String requestIdentifier;
    private boolean activiate = true;

    /**
     * @param activiate the activate to set flag indicating that the service context should be activated.
     * @see #isActiviate()
     */
    public void setActiviate(boolean activiate) {
        this.activiate = activiate;
    }

    /**
     * Allows to prevent the activation of a service context if false.
     * The default is true.
     * @return the flag indicating that the service context should be activated.
     */
    public boolean isActiviate() {
        return activiate;
    }

    /**
     * @param requestIdentifier the requestIdentifier to set
     */
    public void setRequestIdentifier(final String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    /**
     * @return the requestIdentifier
     */
    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    
    /**
     * @return the applicationIdentifier
     */
    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }
    
    /**
     * @param applicationIdentifier the application identifier to set.
     */
    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }
    
    /**
     * @param securityContext the security context to set.
     */
    public void setSecurityContext(final SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    /**
     * @return the security context.
     */
    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    /**
     * Creates and activates the service context.
     * @return the service context.
     * @throws Exception in case of an error.
     */
    public ServiceContext getObject() throws Exception {
        // Guard keeps the Status object from being built when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new Status("JPCORE400D", "Creating new service context"));
        }

        // Activation stores the context in a ThreadLocal, so it is bound only to the thread that
        // calls getObject.
        ServiceContext serviceContext = new DefaultServiceContext(applicationIdentifier, requestIdentifier, securityContext);

        // With activation off, the context is only returned and Platform.getServiceContext does
        // not see it.
        if (activiate) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new Status("JPCORE401D", "Activating new service context"));
            }

            // Replaces any context already activated on this thread.
            Platform.getInstance().activateServiceContext(serviceContext);
        }

        return serviceContext;
    }

    /**
     * @return the object type.
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class<?> getObjectType() {
        return ServiceContext.class;
    }

    /**
     * @return <code>true</code> always.
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        return true;
    }

}
