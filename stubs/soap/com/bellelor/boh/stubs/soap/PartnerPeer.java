package com.bellelor.boh.stubs.soap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/** Contract of the SOAP peer stand-in (see SoapPeerStub). */
@WebService(name = "PartnerPeer", targetNamespace = SoapPeerStub.NS)
public interface PartnerPeer {

    /** Answers the icews:username and icews:password SOAP headers the call carried. */
    @WebMethod
    String receivedHeaders(@WebParam(name = "caller") String caller);
}
