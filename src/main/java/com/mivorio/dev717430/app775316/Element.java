package com.mivorio.dev717430.app775316;

/**
 * A value held by position in an ElementStore.
 */
public class Element {
}
