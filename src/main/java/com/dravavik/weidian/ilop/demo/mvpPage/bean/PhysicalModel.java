/*
 * Empty class declaring no fields or methods.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.bean;

public class PhysicalModel {
}
