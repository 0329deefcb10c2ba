// Stand-in for the kSOAP2 library (not served here): name, namespace, type and value of one SOAP
// element.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
    public static final Class VECTOR_CLASS = java.util.Vector.class;
    public static final Object OBJECT_TYPE = Object.class;

    public String name;
    public String namespace;
    public Object type = OBJECT_TYPE;
    public Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
