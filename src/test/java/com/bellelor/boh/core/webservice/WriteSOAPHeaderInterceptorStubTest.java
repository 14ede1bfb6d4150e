/*
 * Publishes SoapPeerStub on a free localhost port and builds a CXF JAX-WS client for PartnerPeer
 * with WriteSOAPHeaderInterceptor on its outgoing chain. The test checks both the header values
 * the service read and the lines WebServiceSecurityBeforeAdvice logged for the call. The server
 * lives for the whole class and is destroyed after it.
 */
package com.bellelor.boh.core.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bellelor.boh.core.filter.WebServiceSecurityBeforeAdvice;
import com.bellelor.boh.stubs.soap.PartnerPeer;
import com.bellelor.boh.stubs.soap.SoapPeerStub;

/** A CXF client with WriteSOAPHeaderInterceptor against the SOAP peer stand-in (stubs/soap). */
public class WriteSOAPHeaderInterceptorStubTest {

    /**
     * A copy-on-write list so the appender can add messages while the test reads them.
     */
    private static final List<String> ADVICE_LOG = new CopyOnWriteArrayList<String>();
    private static Server server;
    private static PartnerPeer peer;

    @BeforeClass
    public static void startStub() throws Exception {
        Logger advice = Logger.getLogger(WebServiceSecurityBeforeAdvice.class);
        advice.setLevel(Level.INFO);
        // INFO level plus an appender that keeps each rendered message, so the test can search the
        // advice's output.
        advice.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                ADVICE_LOG.add(event.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        int port;
        // Opening and closing a server socket on port 0 finds a free port for the endpoint
        // address.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = SoapPeerStub.start(port);
        JaxWsProxyFactoryBean client = new JaxWsProxyFactoryBean();
        client.setServiceClass(PartnerPeer.class);
        client.setAddress(SoapPeerStub.address(port));
        client.getOutInterceptors().add(new WriteSOAPHeaderInterceptor());
        peer = (PartnerPeer) client.create();
    }

    @AfterClass
    public static void stopStub() {
        server.destroy();
    }

    @Test
    public void peerReceivesTheHeadersAndTheAdviceSeesTheCall() {
        ADVICE_LOG.clear();
        // The service answers with the two icews header values it received, so this string shows
        // what the interceptor sent.
        assertEquals("username=username;password=password", peer.receivedHeaders("store-0001"));
        // The log was cleared above so only this call matches. The advice logs one line naming the
        // class and method, then one line per argument, so the argument line must come directly
        // after it.
        int call = ADVICE_LOG.indexOf("WS方法被调用,类名:[" + SoapPeerStub.class + "],方法名:[receivedHeaders]");
        assertTrue(ADVICE_LOG.toString(), call >= 0);
        assertEquals("第1参数:store-0001", ADVICE_LOG.get(call + 1));
    }
}
