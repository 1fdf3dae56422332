/*
 * Supplies the text to show for a given position.
 */
package com.calvilin.towermodule.callback;

public interface TextProvider {

    String textAt(int position);
}
