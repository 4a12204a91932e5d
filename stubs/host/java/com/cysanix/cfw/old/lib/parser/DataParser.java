/*
 * Stand-in for the launcher's card framework data parser (a host program, not rebuilt here). The
 * card only names the type in its network callback interface.
 */
package com.cysanix.cfw.old.lib.parser;

public class DataParser {
}
