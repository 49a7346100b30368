/*
 * Wraps a list of string values, reached through its single getter.
 */
package com.drateno.analytics.entity;

import java.util.ArrayList;

public class ListEntity {

    private ArrayList<String> values;

    public ArrayList<String> getValues() {
        return values;
    }
}
