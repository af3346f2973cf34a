/*
 * A serializable holder for one legal text and its integer type code.
 */
package com.zaltafen.entities.Utils;

import java.io.Serializable;

public class Legal implements Serializable {
    private int Type;
    private String Text;

    public int getType() { return Type; }
    public String getText() { return Text; }
}
