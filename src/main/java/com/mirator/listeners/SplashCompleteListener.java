/*
 * Callback with no arguments, run when the splash step finishes.
 */
package com.mirator.listeners;

public interface SplashCompleteListener {
    void splashComplete();
}
