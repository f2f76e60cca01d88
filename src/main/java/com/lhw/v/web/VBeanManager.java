/*
 * Every instance returns the same VController, created once with the class, so all requests share
 * it.
 */
package com.lhw.v.web;

/**
 * Hands out the one VController.
 */
public class VBeanManager {
    private static final VController controller = new VController();

    public VController getVController() {
        return controller;
    }
}
