/*
 * Runs AgentComm.doRGMAgentExec against RgmAgentStub on a loopback port. An answer with status 00
 * gives its value, while status 01 or a refused connection gives an empty string. The server
 * socket is opened once for the class and closed after all tests.
 */
package com.bellelor.boh.core.rgmserver;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bellelor.boh.stubs.rgm.RgmAgentStub;

/** AgentComm against the RGM agent stand-in (stubs/rgm), always on localhost. */
public class AgentCommStubTest {

    private static ServerSocket agent;

    @BeforeClass
    public static void startStub() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back with getLocalPort.
        agent = RgmAgentStub.start(0);
    }

    @AfterClass
    public static void stopStub() throws Exception {
        agent.close();
    }

    private static String exec(int port, String className, String param) {
        return new AgentComm("localhost", port).doRGMAgentExec(RgmAgentStub.ASSEMBLY, className, param, 5000);
    }

    @Test
    public void returnsTheValueOfStatus00() {
        assertEquals("HELLO", exec(agent.getLocalPort(), "Upper", "hello"));
        assertEquals("5", exec(agent.getLocalPort(), "Length", "hello"));
    }

    @Test
    public void returnsEmptyForAnotherStatusOrWhenNothingListens() throws Exception {
        assertEquals("", exec(agent.getLocalPort(), "NoSuchClass", "hello"));
        int freePort;
        // Binding and then releasing port 0 gives a port that should have no listener when the
        // call runs, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            freePort = s.getLocalPort();
        }
        assertEquals("", exec(freePort, "Upper", "hello"));
    }
}
