/*
 * Declares a contract with one no-argument start method and nothing else.
 */
package com.bellalia.qa;

public interface BasePresenter {

    void start();

}
