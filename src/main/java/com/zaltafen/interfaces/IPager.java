/*
 * Contract for items shown in a pager: each supplies a title string.
 */
package com.zaltafen.interfaces;

public interface IPager {

    String getTitle();
}
