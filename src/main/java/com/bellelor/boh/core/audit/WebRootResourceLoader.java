/*
 * Opens the resource as a file beneath a web root directory. It returns null when the file cannot
 * be opened, so the next loader can be tried, and the caller closes the stream.
 */
package com.bellelor.boh.core.audit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class WebRootResourceLoader implements ResourceLoader {
    private String webRoot;

    public WebRootResourceLoader(String webRoot) {
        this.webRoot = webRoot;
    }

    @Override
    public InputStream loadResource(String resource) {
        File file = new File(webRoot, resource);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }
        return is;
    }

}
