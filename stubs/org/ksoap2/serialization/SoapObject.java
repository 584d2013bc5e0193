/*
 * Stand-in for ksoap2's SoapObject (ksoap2 is not served by any registry reached here): an element
 * in a namespace with ordered properties. A request's properties are PropertyInfo; a parsed
 * response's are the child elements, text for a leaf and a SoapObject for an element with children.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<Object> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public Object getProperty(int index) {
        Object property = properties.get(index);
        return property instanceof PropertyInfo ? ((PropertyInfo) property).value : property;
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
