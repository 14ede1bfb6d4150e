/*
 * Looks the name up on the classpath and returns null when absent.
 */
package com.bellelor.boh.core.audit;

import java.io.InputStream;

class ClassPathResourceLoader implements ResourceLoader {
    @Override
    public InputStream loadResource(String resource) {
        return ClassPathResourceLoader.class.getResourceAsStream(resource);
    }
}
