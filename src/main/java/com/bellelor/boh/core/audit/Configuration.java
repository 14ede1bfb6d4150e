/*
 * Holds the audit settings parsed from AuditConfig.xml: a default operator, an auto-create flag,
 * the DDL and probe SQL templates, and the set of table names with auditing switched on. The
 * factory fills it and the service reads it afterwards. Unset strings stay null and autoCreate
 * defaults to false.
 */
package com.bellelor.boh.core.audit;

import java.util.HashSet;
import java.util.Set;

class Configuration {
    private String defaultOperator;
    private boolean autoCreate;
    private String createDdl;
    private String activeTest;
    /**
     * The factory adds entries lowercased, and the set collapses duplicates.
     */
    private Set<String> switches = new HashSet<String>();

    public String getDefaultOperator() {
        return defaultOperator;
    }

    public void setDefaultOperator(String defaultOperator) {
        this.defaultOperator = defaultOperator;
    }

    public boolean isAutoCreate() {
        return autoCreate;
    }

    public void setAutoCreate(boolean autoCreate) {
        this.autoCreate = autoCreate;
    }

    public String getCreateDdl() {
        return createDdl;
    }

    public void setCreateDdl(String createDdl) {
        this.createDdl = createDdl;
    }

    public String getActiveTest() {
        return activeTest;
    }

    public void setActiveTest(String activeTest) {
        this.activeTest = activeTest;
    }

    /**
     * Returns the live set itself, so a caller's changes affect this configuration.
     */
    public Set<String> getSwitches() {
        return switches;
    }

    public void addSwitch(String table) {
        switches.add(table);
    }

    /**
     * Exact, case-sensitive lookup; the name must already be lowercased to match.
     */
    public boolean hasSwitch(String table) {
        return switches.contains(table);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Configuration [defaultOperator=");
        builder.append(defaultOperator);
        builder.append(", autoCreate=");
        builder.append(autoCreate);
        builder.append(", createDdl=");
        builder.append(createDdl);
        builder.append(", activeTest=");
        builder.append(activeTest);
        builder.append(", switches=");
        builder.append(switches);
        builder.append("]");
        return builder.toString();
    }
}
