/*
 * Holds one static list of Weekdays that any screen can read or fill.
 */
package com.mirator.utils;

import com.mirator.datamodels.Weekdays;

import java.util.ArrayList;

/**
 * Lists shared between screens.
 */
public class DataContainers {
    public static ArrayList<Weekdays> dates = new ArrayList<>();
}
