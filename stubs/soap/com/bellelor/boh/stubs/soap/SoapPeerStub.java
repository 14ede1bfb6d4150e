/*
 * Stand-in for the partner SOAP web service that boh-core calls through CXF clients carrying
 * com.bellelor.boh.core.webservice.WriteSOAPHeaderInterceptor (icews:username / icews:password
 * headers in namespace http://ws.partner.example/). A CXF JAX-WS endpoint on localhost only; its
 * service bean is wrapped by Spring AOP ProxyFactory with
 * com.bellelor.boh.core.filter.WebServiceSecurityBeforeAdvice, which runs before the operation.
 * The operation answers the username and password headers it received.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.bellelor.boh.stubs.soap.SoapPeerStub [-Dexec.args=PORT] (default 18082)
 *        -> http://localhost:PORT/soap/partner?wsdl
 */
package com.bellelor.boh.stubs.soap;

import java.util.List;

import javax.jws.WebService;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.headers.Header;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.springframework.aop.framework.ProxyFactory;
import org.w3c.dom.Node;

import com.bellelor.boh.core.filter.WebServiceSecurityBeforeAdvice;

@WebService(endpointInterface = "com.bellelor.boh.stubs.soap.PartnerPeer", targetNamespace = SoapPeerStub.NS)
public class SoapPeerStub implements PartnerPeer {

    public static final String NS = "http://ws.partner.example/";
    public static final int DEFAULT_PORT = 18082;

    /** Publishes the stand-in on http://localhost:port/soap/partner. */
    public static Server start(int port) {
        ProxyFactory proxy = new ProxyFactory(new SoapPeerStub());
        proxy.addInterface(PartnerPeer.class);
        proxy.addAdvice(new WebServiceSecurityBeforeAdvice());
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(PartnerPeer.class);
        factory.setServiceBean(proxy.getProxy());
        factory.setAddress(address(port));
        return factory.create();
    }

    public static String address(int port) {
        return "http://localhost:" + port + "/soap/partner";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("SOAP peer stand-in on " + address(port) + "?wsdl");
    }

    @Override
    public String receivedHeaders(String caller) {
        return "username=" + header("username") + ";password=" + header("password");
    }

    @SuppressWarnings("unchecked")
    private static String header(String name) {
        Message message = PhaseInterceptorChain.getCurrentMessage();
        List<Header> headers = message == null ? null : (List<Header>) message.get(Header.HEADER_LIST);
        if (headers != null) {
            for (Header h : headers) {
                if (NS.equals(h.getName().getNamespaceURI()) && name.equals(h.getName().getLocalPart())
                        && h.getObject() instanceof Node) {
                    return ((Node) h.getObject()).getTextContent();
                }
            }
        }
        return null;
    }
}
