/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.elvibex.office.viewer.allfilereader;

public class DataBindingTriggerClass {}
