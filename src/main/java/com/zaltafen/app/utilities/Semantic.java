package com.zaltafen.app.utilities;

/**
 * One rule of the web link rules (res/raw/semantic): the pattern a link's path and query must
 * match in full, the type of screen it opens (0 when no rule matched) and the replacement URL,
 * built from the pattern's groups, whose query parameters that screen reads.
 */
public class Semantic {

    public int type;
    public String regexp;
    /**
     * Built from regexp's groups, so it depends on their numbering.
     */
    public String replace;
}
