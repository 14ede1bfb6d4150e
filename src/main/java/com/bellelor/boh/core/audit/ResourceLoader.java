/*
 * Source of a named resource; implementations return null when it is not found.
 */
package com.bellelor.boh.core.audit;

import java.io.InputStream;

interface ResourceLoader {
    InputStream loadResource(String resource);
}
