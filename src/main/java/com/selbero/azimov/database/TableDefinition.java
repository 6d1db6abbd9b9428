/*
 * Contract for a table that manages its own schema: its name, its create SQL, the upgrade SQL to
 * run from a stored version, and its current version.
 */
package com.selbero.azimov.database;

import java.util.List;

/**
 * Defines an application table
 *
 */
public interface TableDefinition {
    String getName();
    String getCreateStatement();
    List<String> getUpgradeStatements(int version);
    int getVersion();
}
