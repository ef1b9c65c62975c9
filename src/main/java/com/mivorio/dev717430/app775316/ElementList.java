/*
 * Stores Element slots in a fixed-capacity array behind ElementStore. The array is allocated on
 * the first accepted set, and size tracks one past the highest index ever given a non-null
 * element.
 */
package com.mivorio.dev717430.app775316;

import java.util.Arrays;

public final class ElementList implements ElementStore {

    private int size;
    private Element[] elements;
    private int capacity;

    public ElementList() {
        this(10);
    }

    public ElementList(int capacity) {
        this.capacity = capacity;
    }

    public final Element get(int index) {
        return (index >= 0 && index < size && elements != null) ? elements[index] : null;
    }

    public final void set(int index, Element element) {
        if (index < 0 || index >= capacity)
            return;
        
        if (elements == null) {
            elements = new Element[capacity];
        }

        elements[index] = element;

        // Example: setting index 4 on an empty list makes size 5, and slots 0 to 3 read as null;
        // setting null never shrinks size.
        if (element != null && index >= size)
            size = index + 1;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        final ElementList realOther = (ElementList) other;
        // Capacity is not compared, and a list never set keeps a null array, so it differs from
        // one whose array exists but holds only nulls.
        return (Equality.equal(size, realOther.size) && Arrays.equals(elements, realOther.elements));
    }

    public final int hashCode() {
        int result = HashUtil.hash(23, size);
        return HashUtil.hash(result, elements);
    }

    public final String toString() {
        String str = getClass().getName() + "{";
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                str += ", ";
            }
            if (elements[i] == null) {
                str += i + ":null";
            } else {
                str += i + ":" + elements[i].toString();
            }
        }
        str += "}";
        return str;
    }
}
