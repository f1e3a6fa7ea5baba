/*
 * Declares only a private constructor, so no outside code can instantiate it.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

public class DefaultConstructor {

    private DefaultConstructor() {
    }
}
