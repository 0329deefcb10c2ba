// Stand-in for the kSOAP2 library (not served here): an object that the envelope writes property by
// property, in index order, under the names getPropertyInfo gives.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
