/*
 * Wraps every incoming request in an IceHttpServletRequest before passing it down the filter
 * chain, so later filters and servlets see the wrapper's parameter handling. The init and destroy
 * methods only write debug log lines.
 */
package com.bellelor.boh.core.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpServletRequest Filter
 */
public class IceRequestParameterFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(IceRequestParameterFilter.class);

    public void init(FilterConfig config) throws ServletException {

        if (log.isDebugEnabled()) {
            log.debug("Init IceRequestParameterFilter");
        }

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        // The cast assumes an HTTP request: a non-HTTP ServletRequest fails here with a
        // ClassCastException before the chain runs.
        chain.doFilter(new IceHttpServletRequest((HttpServletRequest) request), response);
    }

    public void destroy() {

        if (log.isDebugEnabled()) {
            log.debug("Destroy IceRequestParameterFilter");
        }

    }

}
