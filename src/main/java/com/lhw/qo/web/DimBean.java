package com.lhw.qo.web;

/**
 * The session bean "ad" that the settings page declares; the page calls nothing on it.
 */
public class DimBean {
}
