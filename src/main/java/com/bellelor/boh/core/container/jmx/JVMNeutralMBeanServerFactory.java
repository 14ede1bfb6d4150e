/*
 * Hands out the platform MBeanServer from ManagementFactory; the private constructor keeps the
 * class to its static method.
 */
package com.bellelor.boh.core.container.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

/**
 * 与JVM厂商无关的MBeanServer获取工厂
 */
public class JVMNeutralMBeanServerFactory {

    private JVMNeutralMBeanServerFactory() {
    }

    /**
     * 获取平台MBeanServer
     * 
     * @return the platform MBeanServer
     */
    public static MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

}
