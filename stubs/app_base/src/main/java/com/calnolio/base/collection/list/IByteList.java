// Plain stand-in for the host platform: immutable list of bytes.
package com.calnolio.base.collection.list;

public interface IByteList {

    byte[] toArray();
}
