/*
 * Standard MBean interface for IceContainer; AbstractContainer implements every listed operation
 * over its task map.
 */
package com.bellelor.boh.core.container;

/**
 * Ice容器Mbean
 * 
 */
public interface IceContainerMBean {
	
	boolean stopAll();
	
	boolean stop(String id);
	
	boolean startAll();
	
	boolean start(String id);
	
	boolean restartAll();
	
	boolean restart(String id);
	
	Object getObject(String id);

	boolean setObject(Object obj);
	
	boolean getStatus(String id);
}
