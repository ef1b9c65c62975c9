/*
 * Indexed get and set of Element values, implemented by ElementList.
 */
package com.mivorio.dev717430.app775316;

public interface ElementStore {

    public Element get(int index);
    public void set(int index, Element element);
}
