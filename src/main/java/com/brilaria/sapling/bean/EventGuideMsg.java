/*
 * Empty class with no fields; instances carry information only through their type.
 */
package com.brilaria.sapling.bean;

public class EventGuideMsg {
}
