/*
 * Obtains an MBean server once, at construction, and registers objects with it. When no server was
 * found, register only logs a warning and skips.
 */
package com.bellelor.boh.core.container.jmx;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class JmxAgent {
    static Logger log = Logger.getLogger(JmxAgent.class.getName());
    public static final String DOMAIN = "com.bellelor.boh";
    MBeanServer server ;

    public JmxAgent() {
        log.info("Creating JMX Agent");
        server = JVMNeutralMBeanServerFactory.getMBeanServer();
        log.info("Server: " + server);
    }
 
    public void register(Object object, ObjectName name) throws Exception {
        if (server != null) {
            log.info("Registering " + object + " as " + name);
            // Failures from the server, such as a name that is already registered, propagate to
            // the caller.
            ObjectInstance oi = server.registerMBean(object, name);
            log.info(oi);
        } else {
            log.warn("No MBeanServer available - cannot instrument.");
        }
    }

}
