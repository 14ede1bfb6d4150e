/*
 * CmdUtil.runCmd returns true when java -version runs, either by name in the JDK bin folder or by
 * full path with no folder. It returns false for an empty or null command, or for a folder that
 * does not exist.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CmdUtilTest {

    private static final String JAVA_BIN = System.getProperty("java.home") + File.separator + "bin";

    @Test
    public void runsACommandInAFolderOrByItsPath() {
        assertTrue(CmdUtil.runCmd("java -version", JAVA_BIN));
        assertTrue(CmdUtil.runCmd(JAVA_BIN + File.separator + "java -version", null));
    }

    @Test
    public void failsForAnEmptyCommandOrAMissingFolder() {
        assertFalse(CmdUtil.runCmd("", null));
        assertFalse(CmdUtil.runCmd(null, JAVA_BIN));
        assertFalse(CmdUtil.runCmd("java -version", JAVA_BIN + File.separator + "no-such-folder"));
    }
}
