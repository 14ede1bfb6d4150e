/*
 * Concrete container whose hooks are all empty, relying wholly on AbstractContainer's task
 * handling exposed through its MBean interface.
 */
package com.bellelor.boh.core.container;

/**
 * <p>
 * ICE容器.
 * </p>
 * 
 */
public class IceContainer extends AbstractContainer implements IceContainerMBean {

	/** {@inheritDoc} */
	@Override
	protected Object doGetObject(String id) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void doInit() {

	}

	/** {@inheritDoc} */
	@Override
	public void doReStart() {

	}

	/** {@inheritDoc} */
	@Override
	protected void doSetObject(Object obj) {

	}

}
