// Plain stand-in for the host platform: where a label sits relative to its control.
package com.calnolio.document.layout;

public enum LabelAlign { TOP_1 }
