// Plain stand-in for the host platform: horizontal alignment.
package com.calnolio.document.attribute;

public enum HAlign { FILL_WIDTH }
