/*
 * Holds one public String field, newUid, which is read and written directly without accessors.
 */
package com.brilaria.sapling.bean;

public class NewInfo {
    public String newUid;
}
