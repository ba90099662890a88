package com.master.design.view;

/**
 * Marker interface with no members.
 */
public interface IMView {
}
